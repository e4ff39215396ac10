/*
 * Hosts one top-level fragment chosen by the "type" intent extra. FragmentShow is used for 0 or a
 * missing extra, and FragmentChips for 1. Any other value commits an empty transaction and leaves
 * the container empty.
 */
package com.telnozo.starfactory.user.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.base.ActivityBase;
import com.telnozo.starfactory.chip.ui.FragmentChips;
import com.telnozo.starfactory.show.ui.FragmentShow;

public class ActivityTaskToMain extends ActivityBase {
    private int TYPE;//0为点秀1为集星
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_tasktomain);
        TYPE = this.getIntent().getIntExtra("type", 0);
        
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        
        // Replace puts the chosen fragment into R.id.fragment, whatever it held before.
        if(TYPE==0){
            FragmentShow fshwo = FragmentShow.newInstance(null);
            fragmentTransaction.replace(R.id.fragment, fshwo);
        }else if(TYPE == 1){
            FragmentChips fchips = FragmentChips.newInstance(null);
            fragmentTransaction.replace(R.id.fragment, fchips);
        }
        fragmentTransaction.commit();
    }
}
