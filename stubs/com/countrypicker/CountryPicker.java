// Stand-in for the country-picker library (not served): a dialog listing the countries; a tap hands the country to the listener.
package com.c.a;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

public class c_2 extends DialogFragment {
    /** Told of the picked country. */
    public d ag;

    public static c_2 b(String title) {
        c_2 picker = new c_2();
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
        final List<a_2> countries = a_2.a();
        List<String> names = new ArrayList<>();
        for (a_2 country : countries) {
            names.add(country.c);
        }
        ListView list = new ListView(inflater.getContext());
        list.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                a_2 country = countries.get(position);
                if (ag != null) {
                    ag.a(country.c, country.b, country.d, country.e_3);
                }
            }
        });
        return list;
    }

    /** Shows the picker. */
    public void a(FragmentManager manager, String tag) {
        show(manager, tag);
    }

    /** Closes the picker. */
    public void a(boolean allowStateLoss) {
        if (allowStateLoss) {
            dismissAllowingStateLoss();
        } else {
            dismiss();
        }
    }
}
