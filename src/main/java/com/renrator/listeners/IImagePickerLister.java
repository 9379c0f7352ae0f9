/*
 * Callback through which a picker dialog reports the image source the user chose.
 */
package com.renrator.listeners;

import com.renrator.enums.ImagePickerEnum;

public interface IImagePickerLister {

    void onOptionSelected(ImagePickerEnum selectedOption);
}
