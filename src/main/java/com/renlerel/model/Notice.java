package com.renlerel.model;

public class Notice {
}
