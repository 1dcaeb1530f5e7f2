/*
 * Builds one page of a filter tab pager, choosing the page from the pager position stored in the
 * fragment arguments. Position 0 gets a FilterView and any other position an AdvanceFilterView,
 * each built in code with a fixed id and full-width, wrap-height layout params. Once the view
 * exists, it looks up the enclosing ComboFilter and passes that container's filter handler to the
 * page, so the page works only when it sits inside a ComboFilter.
 */
package app.collage.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cyrira.christmascard.R;
import com.cyrira.components.AdvanceFilterView;
import com.cyrira.components.ComboFilter;
import com.cyrira.components.FilterView;
import com.cyrira.util.UtilFunctions;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;

public class FilterTabFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No layout is inflated and the container is not used; the pager position alone picks
        // which view class is built.
        int type = FragmentPagerItem.getPosition(getArguments());
        if (type == 0 ) {
            FilterView filterView = new FilterView(getContext());
            filterView.setId(R.id.comboFilterTabId);
            filterView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return filterView;
        } else {
            AdvanceFilterView advanceFilterView = new AdvanceFilterView(getContext());
            advanceFilterView.setId(R.id.comboAdvanceFilterTabId);
            advanceFilterView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return advanceFilterView;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read again here, so it must match onCreateView: the casts below depend on the view type
        // chosen there.
        int type = FragmentPagerItem.getPosition(getArguments());
        if (type == 0) {
            FilterView filterView = (FilterView) view;
            // When no ComboFilter ancestor is found, the page is still shown but has no handler.
            ViewParent parent = UtilFunctions.getParent(view, ComboFilter.class);

            if (parent != null) {
                ComboFilter comboFilter = (ComboFilter) parent;

                filterView.setHandler(comboFilter.getFilterHandler());
            }
        } else if (type == 1) {
            // Positions above 1 also get an AdvanceFilterView from onCreateView, but only position
            // 1 is given a handler here.
            AdvanceFilterView advanceFilterView = (AdvanceFilterView) view;
            ViewParent parent = UtilFunctions.getParent(view, ComboFilter.class);

            if (parent != null) {
                ComboFilter comboFilter = (ComboFilter) parent;
                advanceFilterView.setHandler(comboFilter.getFilterHandler());
            }
        }
    }
}
