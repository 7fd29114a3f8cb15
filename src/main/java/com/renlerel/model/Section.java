package com.renlerel.model;

public class Section {
}
