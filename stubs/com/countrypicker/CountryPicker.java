// Stand-in for the country-picker library (not served): a dialog listing the countries; a tap hands the country to the listener.
package com.countrypicker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

public class CountryPicker extends DialogFragment {
    /** Told of the picked country. */
    public CountryPickerListener listener;

    public static CountryPicker newInstance(String title) {
        CountryPicker picker = new CountryPicker();
        Bundle args = new Bundle();
        args.putString("dialogTitle", title);
        picker.setArguments(args);
        return picker;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null && getArguments() != null) {
            getDialog().setTitle(getArguments().getString("dialogTitle"));
        }
        final List<Country> countries = Country.getAllCountries();
        List<String> names = new ArrayList<>();
        for (Country country : countries) {
            names.add(country.name);
        }
        ListView list = new ListView(inflater.getContext());
        list.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Country country = countries.get(position);
                if (listener != null) {
                    listener.onSelectCountry(country.name, country.code, country.dialCode, country.flag);
                }
            }
        });
        return list;
    }
}
