/*
 * Shows a list of users fetched from the server in a RecyclerView. The fragment argument "caz"
 * picks the lookup key: 0 or 1 use the "ID" argument, and any other value uses the email read from
 * Stocare. The request runs on a single background thread. Its result is handed to the main thread
 * through a Handler, where the adapter is built. When offline, only a toast is shown and the list
 * gets no adapter.
 */
package com.selnetor.andrei.drpciv_chestionareauto.activitati;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnetor.andrei.drpciv_chestionareauto.Clase.AbstractFragment;
import com.selnetor.andrei.drpciv_chestionareauto.Clase.AdaptorUrmăritori;
import com.selnetor.andrei.drpciv_chestionareauto.Clase.User;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Server;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Stocare;
import com.selnetor.andrei.drpciv_chestionareauto.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FragmentUrmăritori extends AbstractFragment {
    RecyclerView lista;
    LinearLayoutManager manager;
    AdaptorUrmăritori adaptor;
    ArrayList<User> useri=null;
    String email;
    long ID;



    @Override
    public View onCreateView(final LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.fragment_urmaritori,container,false);
        lista=(RecyclerView) v.findViewById(R.id.lista_urmaritori);

        lista.setItemAnimator(new DefaultItemAnimator());
        manager=new LinearLayoutManager(getContext());
        lista.setLayoutManager(manager);
        Bundle arg=getArguments();
        // Declared final so the background Runnable can read it, and it is also passed to the
        // server call unchanged.
        final int caz=arg.getInt("caz");
        if(caz==0 || caz==1){
            ID=arg.getLong("ID");
       }else{
            email=Stocare.preiaEmail(getContext());
        }
        ExecutorService executorService= Executors.newSingleThreadExecutor();
        final Handler handler=new Handler(Looper.getMainLooper());
        if(isOnline()){
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    User[] vect;
                    if(caz==0 || caz==1){
                        vect=  Server.preiaUrmăriți(ID,caz);
                    }else{
                        vect=Server.preiaUrmăriți(email,caz);
                    }
                    // When the server returns null, useri keeps its initial null, and that is what
                    // the adapter receives.
                    if(vect!= null){
                        useri=new ArrayList<>(Arrays.asList(vect));
                    }
                    // The adapter is created and attached on the main looper, since views may only
                    // be changed on the UI thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            adaptor= new AdaptorUrmăritori(getContext(),useri);
                            lista.setAdapter(adaptor);
                        }
                    });

                }
            });
            // shutdown lets the already queued task run to completion but accepts no new work, so
            // the thread ends after the single request.
            executorService.shutdown();
        }else{
            făToast("Este necesară o conexiune activă la internet!",getContext());
        }

        return v;
    }
}
