/*
 * Embeds a list fragment built for code "128" in fl_knbf_content, opens the full list activity
 * with the same code from the "more" label, and starts BkjzActivity from the apply button.
 */
package com.gartatec.hngh.fragment.knbf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.cms.CmsListActivity;
import com.gartatec.hngh.activity.cms.CmsListFragment;
import com.gartatec.hngh.activity.knbf.BkjzActivity;
import com.gartatec.hngh.base.BaseFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_knbf_apply)
public class KnbfApplyFragment extends BaseFragment {
    @ViewInject(R.id.go_to_more_list_tv)
    TextView tvMore;
    @Override
    protected void init(Bundle savedInstanceState) {
        // The child fragment manager ties the embedded list to this fragment's lifecycle, and
        // replace swaps out any list already in the container.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_knbf_content,
                CmsListFragment.newInstance("128")).commit();
        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CmsListActivity.startWithCode(mContext, "困难帮扶", "128");
            }
        });
    }

    /**
     * Bound through xUtils event injection; the intent carries no extras, unlike the list
     * fragment, which adds a parsed knbfFisrtCheckModel before opening BkjzActivity.
     */
    @Event({R.id.knbf_apply_btn})
    private void onClick(View v) {
        mIntent = new Intent(mContext, BkjzActivity.class);
        startActivity(mIntent);
    }
}
