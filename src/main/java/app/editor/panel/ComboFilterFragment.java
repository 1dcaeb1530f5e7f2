/*
 * Supplies one of two filter pages for a tabbed pager, chosen by the page position in the fragment
 * arguments: position 0 gets a FilterView and any other position gets an AdvanceFilterView.
 * onCreateView builds the view and gives it a fixed id. onViewCreated then casts the same view
 * back by the same position rule and hands it the filter handler of the enclosing ComboFilter, so
 * both pages report to one handler.
 */
package app.editor.panel;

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

public class ComboFilterFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The position comes from FragmentPagerItem arguments, so the fragment must be created
        // through that pager item. onViewCreated reads it again, and its casts hold only because
        // it agrees with this branch.
        int position = FragmentPagerItem.getPosition(getArguments());
        if (position == 0) {
            FilterView filterView = new FilterView(getContext());
            filterView.setId(R.id.comboFilterTabId);
            LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            filterView.setLayoutParams(llParam);
            return filterView;
        } else {
            AdvanceFilterView advanceFilterView = new AdvanceFilterView(getContext());
            advanceFilterView.setId(R.id.comboAdvanceFilterTabId);
            LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            advanceFilterView.setLayoutParams(llParam);
            return advanceFilterView;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int position = FragmentPagerItem.getPosition(getArguments());
        if (position == 0) {
            FilterView filterView = (FilterView) view;
            // When no ComboFilter is returned, the page gets no handler.
            ViewParent parent = UtilFunctions.getParent(view, ComboFilter.class);
            if (parent != null) {
                ComboFilter comboFilter=(ComboFilter)parent;
                filterView.setHandler(comboFilter.getFilterHandler());
            }
        } else if (position == 1) {
            AdvanceFilterView advanceFilterView = (AdvanceFilterView) view;
            ViewParent parent = UtilFunctions.getParent(view, ComboFilter.class);
            if (parent != null) {
                ComboFilter comboFilter=(ComboFilter)parent;
                advanceFilterView.setHandler(comboFilter.getFilterHandler());
            }
        }
    }

}
