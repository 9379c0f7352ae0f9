/*
 * Shows the menu layout and, each time the fragment resumes, opens a screen chosen by the stored
 * login state: the request screen when logged in, the registration screen otherwise.
 */
package com.renrator.ui.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.renrator.R;
import com.renrator.RegisterActivity;
import com.renrator.RequestActivity;
import com.renrator.json.Session;

public class MenuFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_menu, container, false);
    }

    @Override
    public void onResume() {
        // This runs on every resume, including when the user comes back from the activity started
        // here.
        if(Session.getLoggedStatus(getActivity().getApplicationContext())) {
            startActivity(new Intent(getActivity(), RequestActivity.class));

        }else{
            startActivity(new Intent(getActivity(), RegisterActivity.class));
        }
        super.onResume();
    }


}
