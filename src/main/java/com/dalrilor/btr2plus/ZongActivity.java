/*
 * Lists currency packs built from R.array.zong_types and R.array.zong_amounts, paired by index and
 * shown as the amount, then the type. A tap asks the payment call for that pack and credits it
 * through BTRLib.buyCurrency only when paid. The activity finishes either way, so each launch buys
 * at most one pack.
 */
package com.dalrilor.btr2plus;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zong.Zong;

/**
 * Carrier payment: the picked currency pack goes to Zong, a paid one to the engine; then it finishes.
 */
public class ZongActivity extends Activity implements AdapterView.OnItemClickListener {
    private String[] mTypes;
    private int[] mAmounts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTypes = getResources().getStringArray(R.array.zong_types);
        mAmounts = getResources().getIntArray(R.array.zong_amounts);
        // Sized by the types array, so the amounts array needs at least as many entries.
        String[] packs = new String[mTypes.length];
        for (int i = 0; i < packs.length; i++) {
            packs[i] = mAmounts[i] + " " + mTypes[i];
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, packs));
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (Zong.pay(mTypes[position], mAmounts[position])) {
            BTRLib.buyCurrency(mTypes[position], mAmounts[position]);
        }
        finish();
    }
}
