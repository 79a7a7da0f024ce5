/*
 * Home screen that turns a tap on one of four group labels into a sound list. onCreateView
 * inflates the layout, wires the labels to this listener and prepares one FragmentListSound, one
 * Bundle and one back-stacked transaction. onClick fills the bundle with the chosen group, hands
 * it to the list fragment and commits the transaction, so it relies on onCreateView having run
 * first to set those fields.
 */
package com.velrevel.sounds;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FragmentHome extends Fragment implements View.OnClickListener {

    private TextView group1;
    private TextView group2;
    private TextView group3;
    private TextView group4;

    private FragmentManager manager;
    private FragmentTransaction transaction;
    private FragmentListSound fragmentListSound;
    private Bundle bundle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_home,container,false);

        group1 = root.findViewById(R.id.text_group1);
        group2 = root.findViewById(R.id.text_group2);
        group3 = root.findViewById(R.id.text_group3);
        group4 = root.findViewById(R.id.text_group4);

        group1.setOnClickListener(this);
        group2.setOnClickListener(this);
        group3.setOnClickListener(this);
        group4.setOnClickListener(this);

        // Uses the activity's manager, so the transaction acts on the activity's R.id.framelayout
        // container.
        manager = getActivity().getSupportFragmentManager();
        // One transaction is built per view and committed by the first click; it removes this
        // fragment and joins the back stack, so back returns home.
        transaction = manager.beginTransaction().remove(this).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).addToBackStack(null);

        // Its arguments stay null until the first click, which is what the guard in onClick tests.
        fragmentListSound = new FragmentListSound();

        bundle = new Bundle();

        return root;
    }


    @Override
    public void onClick(View v) {
        // A second click before the list shows would commit the transaction again.
        if (fragmentListSound.getArguments() != null) return;
        // The key "group" is what FragmentListSound reads; any id other than the first three, here
        // text_group4, maps to group4.
        switch (v.getId()){
            case R.id.text_group1:
                bundle.putString("group","group1");
                break;
            case R.id.text_group2:
                bundle.putString("group","group2");
                break;
            case R.id.text_group3:
                bundle.putString("group","group3");
                break;
            default:
                bundle.putString("group","group4");
                break;
        }
        fragmentListSound.setArguments(bundle);
        transaction.replace(R.id.framelayout, fragmentListSound).commit();
    }
}
