/*
 * A clean item always filed under RESIDUE, with a display title kept apart from its name.
 */
package com.ralrobex.function.clean.bean;

/**
 * 卸载残留项，列表中显示 displayTitle
 */
public class ResidueItem extends CleanItem {

    private final String mDisplayTitle;

    public ResidueItem(String name, String displayTitle) {
        super(CleanGroupType.RESIDUE, name);
        mDisplayTitle = displayTitle;
    }

    public String getDisplayTitle() {
        return mDisplayTitle;
    }
}
