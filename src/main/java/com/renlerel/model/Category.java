package com.renlerel.model;

public class Category {
}
