package com.renlerel.model;

public class VideoDetails {
}
