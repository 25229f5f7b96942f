/*
 * Shows users in a RecyclerView, with each row giving a name and a score. On each bind the avatar
 * is first reset to a placeholder. If the user has an avatar key, Server.preiaAvatarUser runs on a
 * background thread and the Base64 result is decoded on the main thread. Tapping a row opens
 * UserActivity, passing the user's ID under the key "ID".
 */
package com.selnetor.andrei.drpciv_chestionareauto.Clase;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Server;
import com.selnetor.andrei.drpciv_chestionareauto.R;
import com.selnetor.andrei.drpciv_chestionareauto.activitati.UserActivity;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdaptorUrmăritori extends RecyclerView.Adapter<AdaptorUrmăritori.MyViewHolder> {

    private Context context;

    private ArrayList<User> useri;
    public AdaptorUrmăritori(Context context, ArrayList<User> useri){
        this.context = context;
        this.useri = useri;


    }

    /**
     * Looks up the row's views once per inflated layout, so later binds reuse them without calling
     * findViewById again.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder{
        TextView nume, scor;
        ImageView av;

        LinearLayout background;

        MyViewHolder(View view){
            super(view);
            nume = view.findViewById(R.id.nume);
            scor = view.findViewById(R.id.scor);
            av = view.findViewById(R.id.imagine);
            background = view.findViewById(R.id.background);
        }


    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.continut_urmaritori,parent, false);
        return new MyViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {

        final User user = useri.get(position);

        holder.nume.setText(user.getNume());
        // The score is a long, and setText has no overload for it, so it is joined to an empty
        // string to make text.
        holder.scor.setText(user.getScor() + "");
        // Avatar must be non-null here. The row shows the placeholder until the avatar arrives, and
        // an empty string skips the network fetch. The tag marks whose avatar the row shows now, so a
        // late fetch for a recycled row is dropped.
        holder.av.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.placeholder_user));
        holder.av.setTag(user.getAvatar());
        if(user.getAvatar().length()>0){
            // A new single-thread executor is made for each bind that needs an avatar, and it is
            // shut down right after the task is queued.
            ExecutorService executorService = Executors.newSingleThreadExecutor();
            // Bound to the main looper because views may only be changed on the UI thread.
            final Handler handler = new Handler(Looper.getMainLooper());

            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    final String imag = Server.preiaAvatarUser(user.getAvatar(), context);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The result is Base64 text. If it is null or empty, or the row now shows
                            // another user, no bitmap is set.
                            if(imag != null&&imag.length()>0&&user.getAvatar().equals(holder.av.getTag())){
                                byte[] octeți = Base64.decode(imag, Base64.DEFAULT);
                                // If the decoded bytes are not a readable image, decodeByteArray
                                // returns null.
                                Bitmap bitmap = BitmapFactory.decodeByteArray(octeți, 0, octeți.length);

                                holder.av.setImageBitmap(bitmap);

                            }
                        }
                    });
                }
            });
            // shutdown lets the queued fetch finish and then ends the thread; it does not cancel
            // the fetch.
            executorService.shutdown();
        }

        holder.background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserActivity.class);
                intent.putExtra("ID", user.getID());
                context.startActivity(intent);
            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        if(useri!=null){
            return useri.size();
        }else{
            return 0;
        }
    }


}
