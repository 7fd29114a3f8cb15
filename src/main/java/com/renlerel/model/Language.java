package com.renlerel.model;

public class Language {
}
