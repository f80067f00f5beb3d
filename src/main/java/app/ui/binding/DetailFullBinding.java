/*
 * Keeps fixed references to the views of a longer scrolling detail screen, so code can fill each
 * row without searching the view tree. The constructor takes 44 views in declaration order and
 * assigns each to a final field unchanged. getRoot returns the outer NestedScrollView. No view is
 * created or modified here, so every reference must already be resolved by whatever builds the
 * binding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import viewbinding.ViewBindingHolder;

/**
 * Binding rooted at a NestedScrollView holding rows of layouts and texts.
 */
public final class DetailFullBinding implements ViewBindingHolder {

    /**
     * This is returned by getRoot, so it is the view the caller places in a parent; every other
     * field sits inside it.
     */
    public final NestedScrollView rootView;
    /**
     * Above the rows there is only a header layout and a title text, with no subtitle view, unlike
     * DetailExtendedBinding.
     */
    public final LinearLayout headerLayout;
    public final TextView titleText;
    /**
     * Rows run from 1 to 21, and each has a LinearLayout paired with a TextView except row 13,
     * which has only its layout.
     */
    public final LinearLayout row1Layout;
    public final TextView row1Text;
    public final LinearLayout row2Layout;
    public final TextView row2Text;
    public final LinearLayout row3Layout;
    public final TextView row3Text;
    public final LinearLayout row4Layout;
    public final TextView row4Text;
    public final LinearLayout row5Layout;
    public final TextView row5Text;
    public final LinearLayout row6Layout;
    public final TextView row6Text;
    public final LinearLayout row7Layout;
    public final TextView row7Text;
    public final LinearLayout row8Layout;
    public final TextView row8Text;
    public final LinearLayout row9Layout;
    public final TextView row9Text;
    public final LinearLayout row10Layout;
    public final TextView row10Text;
    public final LinearLayout row11Layout;
    public final TextView row11Text;
    public final LinearLayout row12Layout;
    public final TextView row12Text;
    /**
     * Because row 13 has no text, the field after row13Layout is row14Layout rather than a row 13
     * text. An off-by-one shift here is easy to make when adding a row or passing views.
     */
    public final LinearLayout row13Layout;
    public final LinearLayout row14Layout;
    public final TextView row14Text;
    public final LinearLayout row15Layout;
    public final TextView row15Text;
    public final LinearLayout row16Layout;
    public final TextView row16Text;
    public final LinearLayout row17Layout;
    public final TextView row17Text;
    public final LinearLayout row18Layout;
    public final TextView row18Text;
    public final LinearLayout row19Layout;
    public final TextView row19Text;
    public final LinearLayout row20Layout;
    public final TextView row20Text;
    public final LinearLayout row21Layout;
    public final TextView row21Text;

    /**
     * The 44 parameters are taken in the same order the fields are declared. Apart from the root,
     * every parameter is either a LinearLayout or a TextView, so swapping two of the same type
     * compiles and quietly wires the wrong row.
     */
    public DetailFullBinding(@NonNull NestedScrollView rootView,
                             @NonNull LinearLayout headerLayout,
                             @NonNull TextView titleText,
                             @NonNull LinearLayout row1Layout,
                             @NonNull TextView row1Text,
                             @NonNull LinearLayout row2Layout,
                             @NonNull TextView row2Text,
                             @NonNull LinearLayout row3Layout,
                             @NonNull TextView row3Text,
                             @NonNull LinearLayout row4Layout,
                             @NonNull TextView row4Text,
                             @NonNull LinearLayout row5Layout,
                             @NonNull TextView row5Text,
                             @NonNull LinearLayout row6Layout,
                             @NonNull TextView row6Text,
                             @NonNull LinearLayout row7Layout,
                             @NonNull TextView row7Text,
                             @NonNull LinearLayout row8Layout,
                             @NonNull TextView row8Text,
                             @NonNull LinearLayout row9Layout,
                             @NonNull TextView row9Text,
                             @NonNull LinearLayout row10Layout,
                             @NonNull TextView row10Text,
                             @NonNull LinearLayout row11Layout,
                             @NonNull TextView row11Text,
                             @NonNull LinearLayout row12Layout,
                             @NonNull TextView row12Text,
                             @NonNull LinearLayout row13Layout,
                             @NonNull LinearLayout row14Layout,
                             @NonNull TextView row14Text,
                             @NonNull LinearLayout row15Layout,
                             @NonNull TextView row15Text,
                             @NonNull LinearLayout row16Layout,
                             @NonNull TextView row16Text,
                             @NonNull LinearLayout row17Layout,
                             @NonNull TextView row17Text,
                             @NonNull LinearLayout row18Layout,
                             @NonNull TextView row18Text,
                             @NonNull LinearLayout row19Layout,
                             @NonNull TextView row19Text,
                             @NonNull LinearLayout row20Layout,
                             @NonNull TextView row20Text,
                             @NonNull LinearLayout row21Layout,
                             @NonNull TextView row21Text) {
        // Only references are copied, so any text or visibility change made through a field
        // reaches the very view objects the caller supplied.
        this.rootView = rootView;
        this.headerLayout = headerLayout;
        this.titleText = titleText;
        this.row1Layout = row1Layout;
        this.row1Text = row1Text;
        this.row2Layout = row2Layout;
        this.row2Text = row2Text;
        this.row3Layout = row3Layout;
        this.row3Text = row3Text;
        this.row4Layout = row4Layout;
        this.row4Text = row4Text;
        this.row5Layout = row5Layout;
        this.row5Text = row5Text;
        this.row6Layout = row6Layout;
        this.row6Text = row6Text;
        this.row7Layout = row7Layout;
        this.row7Text = row7Text;
        this.row8Layout = row8Layout;
        this.row8Text = row8Text;
        this.row9Layout = row9Layout;
        this.row9Text = row9Text;
        this.row10Layout = row10Layout;
        this.row10Text = row10Text;
        this.row11Layout = row11Layout;
        this.row11Text = row11Text;
        this.row12Layout = row12Layout;
        this.row12Text = row12Text;
        // row13Layout is followed directly by row14Layout here, matching the parameter list, since
        // row 13 has no TextView to assign.
        this.row13Layout = row13Layout;
        this.row14Layout = row14Layout;
        this.row14Text = row14Text;
        this.row15Layout = row15Layout;
        this.row15Text = row15Text;
        this.row16Layout = row16Layout;
        this.row16Text = row16Text;
        this.row17Layout = row17Layout;
        this.row17Text = row17Text;
        this.row18Layout = row18Layout;
        this.row18Text = row18Text;
        this.row19Layout = row19Layout;
        this.row19Text = row19Text;
        this.row20Layout = row20Layout;
        this.row20Text = row20Text;
        this.row21Layout = row21Layout;
        this.row21Text = row21Text;
    }

    /**
     * This satisfies ViewBindingHolder by returning the NestedScrollView that wraps the header and
     * all 21 rows.
     */
    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }
}
