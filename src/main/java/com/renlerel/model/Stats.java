package com.renlerel.model;

public class Stats {
}
