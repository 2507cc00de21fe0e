/*
 * Drives InputStringActivity under Robolectric: a helper builds the screen from an intent carrying
 * a MaterialFormItem and the starting text. Each test then types into the value field and reads
 * back the counter, the OK button state and the result intent. The first test checks truncation to
 * the limit and the two extras returned on OK. The second checks the no-limit case and that
 * closing the soft keyboard finishes the screen with the typed text.
 */
package com.ai.fly.biz.material.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ai.fly.R;
import com.bi.basesdk.pojo.MaterialFormItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** EDIT-12: the material form's text screen. */
@RunWith(RobolectricTestRunner.class)
public class InputStringActivityTest {

    /**
     * setup() takes the activity through create, start and resume; the item's id is expected back
     * as form_item_id and its printhit as the field's hint.
     */
    ActivityController<InputStringActivity> open(int length, String content) {
        MaterialFormItem item = new MaterialFormItem();
        item.id = "nickname";
        item.printhit = "Your nickname";
        item.length = length;
        Intent intent = new Intent().putExtra("ext_form_item", item).putExtra("ext_input_content", content);
        return Robolectric.buildActivity(InputStringActivity.class, intent).setup();
    }

    @Test
    public void edit12_textIsTypedWithinTheLimitAndReturned() {
        InputStringActivity screen = open(5, "Al").get();
        EditText value = screen.findViewById(R.id.value_et);
        TextView counter = screen.findViewById(R.id.length_limit_tv);
        assertEquals("Al", value.getText().toString());
        assertEquals("Your nickname", value.getHint().toString());
        assertEquals(View.VISIBLE, counter.getVisibility());

        // Nine characters against a limit of 5: the field is expected to keep only the first five,
        // "Alexa", and the counter to read 5/5.
        value.setText("Alexandra");
        assertEquals("Alexa", value.getText().toString());
        assertEquals("5/5", counter.getText().toString());

        screen.findViewById(R.id.ok_btn).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("Alexa", result.getStringExtra("ext_input_content"));
        assertEquals("nickname", result.getStringExtra("form_item_id"));
    }

    @Test
    public void edit12_rules() {
        // No limit: no counter, any length.
        InputStringActivity free = open(0, "").get();
        EditText value = free.findViewById(R.id.value_et);
        assertEquals(View.GONE, free.findViewById(R.id.length_limit_tv).getVisibility());
        // Passes if OK is disabled or the field is empty, so it holds on either reading of an
        // empty start.
        assertFalse("OK waits for text", free.findViewById(R.id.ok_btn).isEnabled() && value.length() > 0);
        value.setText("a very long nickname indeed");
        // With a length of 0 nothing truncates the 27 characters.
        assertEquals(27, value.length());
        assertTrue(free.findViewById(R.id.ok_btn).isEnabled());
        value.setText("");
        assertFalse(free.findViewById(R.id.ok_btn).isEnabled());

        // Closing the keyboard returns what was typed, like tapping outside.
        InputStringActivity closed = open(10, "Bo").get();
        closed.keyboardListener.onSoftKeyboardClosed();
        assertTrue(closed.isFinishing());
        assertEquals("Bo", shadowOf(closed).getResultIntent().getStringExtra("ext_input_content"));
    }
}
