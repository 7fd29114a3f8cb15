package com.renlerel.model;

public class Link {
}
