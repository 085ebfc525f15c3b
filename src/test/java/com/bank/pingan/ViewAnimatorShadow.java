package com.bank.pingan;

import android.view.ViewGroup;
import android.widget.ViewAnimator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewAnimator;

/**
 * Robolectric's ShadowViewAnimator takes an index past the last child as is, where Android wraps it
 * round (ViewAnimator.setDisplayedChild: too big gives 0, negative gives the last). Adding the first
 * page of a flipper at index 0 (as the secure keyboard does) then hides every page. This shadow
 * wraps the index as Android does.
 */
@Implements(ViewAnimator.class)
public class ViewAnimatorShadow extends ShadowViewAnimator {

    @RealObject
    private ViewAnimator real;

    @Implementation
    @Override
    protected void setDisplayedChild(int whichChild) {
        int count = ((ViewGroup) real).getChildCount();
        if (whichChild >= count) {
            whichChild = 0;
        } else if (whichChild < 0) {
            whichChild = count - 1;
        }
        super.setDisplayedChild(whichChild);
    }
}
