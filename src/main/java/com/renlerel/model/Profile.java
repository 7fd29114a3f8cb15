package com.renlerel.model;

public class Profile {
}
