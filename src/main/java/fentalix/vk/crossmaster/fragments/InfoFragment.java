/*
 * Inflates a static layout with no state or callbacks; attachToRoot is false because the ViewPager
 * adds the returned view itself.
 */
package fentalix.vk.crossmaster.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fentalix.vk.crossmaster.R;

/**
 * The first page: a short text on how to use the app.
 */
public class InfoFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_info, container, false);
    }
}
