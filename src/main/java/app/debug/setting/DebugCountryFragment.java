/*
 * Shows the stored debug country in an edit box. When the save button is tapped, it writes the
 * trimmed text back under the same preference key.
 */
package app.debug.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ai.fly.R;

import app.util.PrefsUtils;

/**
 * The debug country (a country code sent instead of the device's; empty: the device's).
 */
public class DebugCountryFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.debug_country_fragment, container, false);
        EditText countryEdit = view.findViewById(R.id.debug_country_et);
        // With nothing stored the box starts blank, which matches the no-override case.
        countryEdit.setText(PrefsUtils.getStringOrDefault(R.string.pre_key_debug_country, ""));
        // Nothing is written until the button is tapped, so leaving the page throws away unsaved
        // edits. Input of only spaces is trimmed and saved as an empty value.
        view.findViewById(R.id.debug_country_save).setOnClickListener(v ->
                PrefsUtils.putString3(R.string.pre_key_debug_country, countryEdit.getText().toString().trim()));
        return view;
    }
}
