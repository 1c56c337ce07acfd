/*
 * Plain holder pairing a guide fragment with its title, right text, index and tag.
 */
package com.jalvivia.base_mvp.entity;

import com.jalvivia.base_mvp.fragment.BaseGuideFragment;

public class FragmentBean {
    public BaseGuideFragment fragment;
    public String title;
    public String rightText;
    public int index;
    public Object tag;

}
