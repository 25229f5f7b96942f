/*
 * Serves a list of fragments with tab titles to a view pager. Pages and titles are appended in
 * pairs, so index i of both lists describes the same page and getCount can use either size.
 */
package com.selnetor.andrei.drpciv_chestionareauto.Clase;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class AdaptorListăCod extends FragmentPagerAdapter {
    private final List<Fragment> frag = new ArrayList<>();
    private final List<String> titlu = new ArrayList<>();

    public AdaptorListăCod(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return frag.get(position);
    }

    @Override
    public int getCount() {
        return titlu.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titlu.get(position);
    }

    /**
     * Nothing here notifies the pager, so pages are meant to be added before the adapter is
     * attached.
     */
    public void AddFregment(Fragment fragm, String title){
        frag.add(fragm);
        titlu.add(title);
    }
}
