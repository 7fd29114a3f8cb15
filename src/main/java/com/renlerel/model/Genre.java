package com.renlerel.model;

public class Genre {
}
