/*
 * Static helpers that put strings into TextViews, EditTexts and Buttons. When CommonUtils.isBlank
 * reports a value blank, they fall back to a default or a hint, leave the view as it is, or hide a
 * companion view. Two of the helpers show one fixed literal as-is and pass every other value
 * through DateUtils.formatRelativeTime.
 */
package com.lordanix.winedealer.Utils;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class EditTextUtils {


	
    public static void setTextOrDefault(TextView textView, String value, String defaultValue) {
        // The else branch is also reached when textView is null, so callers must pass a non-null
        // view.
        if (textView != null && !CommonUtils.isBlank(value)) {
            textView.setText(value);
        } else {
            textView.setText(defaultValue);
        }
    }
    

    public static void setTextWithPrefixOrDefault(TextView textView, String value, String defaultValue, String prefix) {
        if (textView != null && !CommonUtils.isBlank(value)) {
            // The prefix is added only to a non-blank value; defaultValue is shown without it.
            textView.setText(prefix + value);
        } else {
            textView.setText(defaultValue);
        }
    }

 
    /**
     * A blank value leaves the current text unchanged.
     */
    public static void setTextIfPresent(TextView textView, String value) {
        if (textView != null && !CommonUtils.isBlank(value)) {
            textView.setText(value);
        }
    }


    public static void setTextAndShowView(TextView textView, String value, View view) {
        if (textView != null && !CommonUtils.isBlank(value)) {
            view.setVisibility(View.VISIBLE);
            // The fixed literal is shown as-is; any other value is treated as a time string and
            // formatted as a relative time.
            if ("现在".equals(value)) {
                textView.setText(value);
           
            } else {
      
                textView.setText(DateUtils.formatRelativeTime(value));
            }
        } else {
            // view is hidden when textView is null or value is blank, so view must be non-null.
            view.setVisibility(View.GONE);
        }
    }
    
    public static void setFormattedText(TextView textView, String value) {
        if (textView != null && !CommonUtils.isBlank(value)) {
            if ("现在".equals(value)) {
                textView.setText(value);
           
            } else {
      
                textView.setText(DateUtils.formatRelativeTime(value));
            }
        }
    }
 
    public static void setTextAndToggleView(TextView textView, String value, View toggleView) {
        if (textView != null && !CommonUtils.isBlank(value)) {
            toggleView.setVisibility(View.VISIBLE);
            textView.setText(value);
        } else {
            toggleView.setVisibility(View.GONE);
        }
    }
    

    public static void setPriceText(TextView textView, String value, View toggleView) {
        if (textView != null && !CommonUtils.isBlank(value)) {
            // A currency sign is prefixed to the value before toggleView is made visible.
            textView.setText("￥" + value);
            toggleView.setVisibility(View.VISIBLE);
        } else {
            toggleView.setVisibility(View.GONE);
        }
    }
  
    public static void setTextResOrDefault(TextView textView, String value, String defaultValue, int valueResId, int defaultResId) {
        if (textView != null) {
            if (!CommonUtils.isBlank(value)) {
                // The string set on the next line replaces the resource text, so the visible text
                // ends up as value, or as defaultValue in the other branch.
                textView.setText(valueResId);
                textView.setText(value);
            } else {
                textView.setText(defaultResId);
                textView.setText(defaultValue);
            }
        }
    }
   

    public static void setEditTextOrHint(EditText editText, String value, String hint) {
        if (editText != null) {
            if (!CommonUtils.isBlank(value)) {
                editText.setText(value);
            } else {
                // A blank value keeps any existing text and only sets the hint.
                editText.setHint(hint);
            }
        }
    }
    
 
    public static void setEditText(EditText editText, String value) {
        if (editText != null && !CommonUtils.isBlank(value)) {
            editText.setText(value);
        }
    }
  
    public static void setButtonText(Button button, String text) {
        if (button != null) {
            // The button is shown with the text, or hidden when the text is blank.
            if (!CommonUtils.isBlank(text)) {
                button.setText(text);
                button.setVisibility(View.VISIBLE);
            } else {
                button.setVisibility(View.GONE);
            }
        }
    }
}
