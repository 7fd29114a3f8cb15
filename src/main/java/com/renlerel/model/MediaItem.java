package com.renlerel.model;

public class MediaItem {
}
