package com.renrator.enums;

/** Where UiHelper's image picker takes a picture from. */
public enum ImagePickerEnum {
    FROM_GALLERY,
    FROM_CAMERA
}
