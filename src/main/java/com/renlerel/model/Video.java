package com.renlerel.model;

public class Video {
}
