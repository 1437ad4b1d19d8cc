/*
 * Receives ColorPickerDialog events: live colours while the bars move, then either a confirm with
 * the chosen colour or a cancel.
 */
package com.ixvatra.guangyin.utils.colorpicker;

public interface OnColorPickerListener {
    // 拖动时的颜色
    void onColorChange(ColorPickerDialog dialog, int color);

    void onColorCancel(ColorPickerDialog dialog);

    void onColorConfirm(ColorPickerDialog dialog, int color);
}
