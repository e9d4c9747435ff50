/*
 * Shows one two-factor token as a list row and keeps its code and countdown current. bind copies a
 * Token's hidden state, current code, icon, issuer text and type into the row's views, wires the
 * refresh, copy and long-press actions to an AuthTokenOptionsListener, and then restarts a
 * TimeTicker. The ticker is a Handler that holds this holder through a weak reference. Every 100
 * ms it calls modifyProgress, which rereads the code from the last bound token and, for TOTP,
 * works out the seconds left. A choice made in the long-press popup goes through
 * showPopupTokenViewHolder to edit, delete or share the token.
 */
package com.minelix.twofa.TokenData;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.minelix.twofa.ActScreen.GenerateNewTokenScreen;
import com.minelix.twofa.FragView.TokenListFragment;
import com.minelix.twofa.R;
import com.minelix.twofa.Util.IconBGColor;
import com.minelix.twofa.Util.TokenItemPopupView;

import java.lang.ref.WeakReference;
import java.util.TreeSet;

public class AuthTokenViewHolder extends RecyclerView.ViewHolder{

    ViewGroup viewGroup;
    TextView
            txt_token_code, txt_label, txt_name,
            txt_counter, txt_sec,txt_icon_char,issuerExtTxt,txtUserName;
    ImageView img_refresh, img_copy_token,imgTokenIcon;
    LinearLayout lin_token, token_content, ll_countView;
    RelativeLayout main;
    /**
     * Last token passed to bind; modifyProgress reads it on each tick and does nothing while it is
     * still null.
     */
    Token tokenParcelable;
    // One refresh loop per holder; each bind restarts it.
    private final TimeTicker timeTicker;

    public AuthTokenViewHolder(View itemView) {
        super(itemView);

        viewGroup = (ViewGroup) itemView;
        txt_token_code = itemView.findViewById(R.id.txt_token_code);
        txt_label = itemView.findViewById(R.id.txt_label);
        txt_name = itemView.findViewById(R.id.txt_name);
        img_refresh = itemView.findViewById(R.id.img_refresh);
        img_copy_token = itemView.findViewById(R.id.img_copy_token);
        txt_icon_char = itemView.findViewById(R.id.txt_icon_char);
        lin_token=itemView.findViewById(R.id.lin_token);
        issuerExtTxt=itemView.findViewById(R.id.issuerExtTxt);
        txtUserName=itemView.findViewById(R.id.txtUserName);
        token_content = itemView.findViewById(R.id.token_content);
        txt_counter = itemView.findViewById(R.id.txt_counter);
        txt_sec = itemView.findViewById(R.id.txt_sec);
        ll_countView=itemView.findViewById(R.id.ll_countView);
        imgTokenIcon=itemView.findViewById(R.id.imgTokenIcon);
        main=itemView.findViewById(R.id.main);
        // Created once per holder, but it only ticks after bind calls start.
        timeTicker = new TimeTicker(this);


    }

    public void bind(Activity ctx, final Token token
            , final AuthTokenOptionsListener tokenActionListener, TreeSet<Long> noAppIconList
    ) {
        final Context context = token_content.getContext();
        tokenParcelable = token;

        // Hidden tokens stay in the list but are dimmed to half opacity; the else branch restores
        // full opacity on a recycled row.
        if (token.isTokenHidden()) {
            viewGroup.setAlpha(0.5f);
        } else {
            viewGroup.setAlpha(1.0f);
        }


        if (token.getTokenCurrentCode() != null) {

            txt_token_code.setText(token.getTokenCurrentCode());
        } else {
            // Without a code, a single space replaces whatever code the recycled row last showed.
            txt_token_code.setText(" ");
        }

        // getIdentifier returns 0 when no drawable has that name, which leaves the image empty.
        int resourceIdIcon = viewGroup.getContext().getResources().getIdentifier(tokenParcelable.getStrIcon(), "drawable",  viewGroup.getContext().getPackageName());
        imgTokenIcon.setImageResource(resourceIdIcon);
        Log.e("TAG bind", "bind: "+token.getStrIcon() );

        if (!TextUtils.isEmpty(token.getIssuerLabel())) {
            txt_label.setText(" - "+token.getIssuerLabel());
        } else {
            txt_label.setText("");
        }

        // issuerExt prefers the issuer name and falls back to the issuer label; for example, an
        // empty name with label "X" gives "(X:" below.
        String issuerExt;
        if (!TextUtils.isEmpty(token.getIssuerName())) {

            issuerExt = token.getIssuerName();
            txt_label.setVisibility(View.GONE);
        } else {
            issuerExt = token.getIssuerLabel();
            txt_label.setVisibility(View.GONE);
        }


        // The title prefers str_issuer_int whenever it is non-null, even if empty, and otherwise
        // uses the issuer name.
        if(token.str_issuer_int!=null) {
            txt_name.setText(token.str_issuer_int);
        }else {
            txt_name.setText(token.getIssuerName());
        }
        // A token whose icon name has no drawable shows the letter icon of its title instead.
        if (resourceIdIcon == 0) {
            setTokenTextIcon(txt_name.getText().toString());
        } else {
            txt_icon_char.setVisibility(View.GONE);
        }


        issuerExtTxt.setText("("+issuerExt+":");
        txtUserName.setText("("+token.str_label+")");




        //refresh for HOTP only
        if (token.getEnumType() == TokenEnumType.HOTP) {
            img_refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The display just below reads the token's code right after this call, so it
                    // shows whatever the listener left in the token.
                    tokenActionListener.onNewHOTP(token);

                    displayNewOneHOTP(token);

                    ObjectAnimator anim = ObjectAnimator.ofFloat(v, "rotation", 360, 0);

                    anim.setDuration(500);

                    anim.start();
                }

            });

        } else {
            // Cleared so that a recycled row which last showed an HOTP token does not keep its
            // refresh handler.
            img_refresh.setOnClickListener(null);
        }

        main.setOnLongClickListener(view -> {
            // The cast needs the row's context to be an Activity; any other context throws
            // ClassCastException here.
            TokenItemPopupView popupView = new TokenItemPopupView((Activity) context, R.layout.more_option_popup_menu,
                    item -> showPopupTokenViewHolder(context, tokenActionListener, token, item));
            popupView.display(main);

            // Returning false reports the long press as not consumed.
            return false;
        });


        //copy clipboard
        img_copy_token.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at click time, not at bind time, so it follows moves
                // made after binding.
                tokenActionListener.onCopyClipBoard(token, getAdapterPosition(), main);
            }

        });

        // TOTP rows start the countdown at the full period and hide refresh; the ticker overwrites
        // that number on its first tick. Other rows show refresh instead.
        if (token.getEnumType() == TokenEnumType.TOTP) {
            txt_counter.setText(""+token.int_period);

           ll_countView.setVisibility(View.VISIBLE);
            img_refresh.setVisibility(View.GONE);

        } else {

            img_refresh.setVisibility(View.VISIBLE);
            ll_countView.setVisibility(View.GONE);

        }

        // start removes any pending tick first, so rebinding never leaves two loops running for
        // one holder.
        timeTicker.start();
    }

    /**
     * Offsets a centered toast toward anchorView: the offset is the anchor's center minus the
     * root's center, raised by the height of the anchor's parent. For example, with a 1080x1920
     * root, an anchor centered at (900, 400) and a 150 px parent, displayX = 900 - 540 = 360 and
     * displayY = -(960 - 400) - 150 = -710. If the anchor has no visible area, both offsets stay
     * 0.
     */
    public void displayToastAboveButton(Context context, View anchorView) {

        Rect location = new Rect();
        View wrapper = (View) anchorView.getParent();
        int parentHeight = wrapper.getHeight();
        int displayX = 0;
        int displayY = 0;

        if (anchorView.getGlobalVisibleRect(location)) {
            View decor = anchorView.getRootView();
            int anchorViewScreenX = (location.right - location.left) / 2 + location.left;
            int anchorViewScreenY = (location.bottom - location.top) / 2 + location.top;
            int decorViewScreenX = decor.getRight() / 2;
            int decorViewScreenY = decor.getBottom() / 2;

            if (anchorViewScreenY <= decorViewScreenY) {
                displayY = -(decorViewScreenY - anchorViewScreenY) - parentHeight;
            } else {
                displayY = anchorViewScreenY - decorViewScreenY - parentHeight;
            }

            if (anchorViewScreenX < decorViewScreenX) {
                displayX = -(decorViewScreenX - anchorViewScreenX);
            }

            if (anchorViewScreenX >= decorViewScreenX) {
                displayX = anchorViewScreenX - decorViewScreenX;
            }

        }

        Toast toast = Toast.makeText(context, "messageId", Toast.LENGTH_SHORT);

        toast.setGravity(Gravity.CENTER, displayX, displayY);

        toast.show();

    }
    /**
     * Returns true for edit and delete; any other id, including show QR after its listener call,
     * returns false.
     */
    public boolean showPopupTokenViewHolder(Context context, AuthTokenOptionsListener tokenActionListener, final Token token, MenuItem item) {

        int itemId = item.getItemId();





            if (itemId == R.id.action_edit) {
                TokenListFragment.isSearch=false;
                Intent intent=new Intent(context, GenerateNewTokenScreen.class);
                // The token travels as a Parcelable extra under "edit_token", so the cast throws
                // if Token does not implement Parcelable.
                intent.putExtra("edit_token",(Parcelable) token);
                context.startActivity(intent);


                return true;
            } else if (itemId == R.id.action_delete) {
                tokenActionListener.onConfirmRemove(viewGroup.getContext(), token, getAdapterPosition());
                return true;
            } else if (itemId == R.id.action_show_qr) {
                tokenActionListener.onShare(viewGroup.getContext(), token, getAdapterPosition());
                return false;
            }
            return false;
        }


    /**
     * A null title leaves the letter icon's visibility as it was.
     */
    public void setTokenTextIcon(final String tokenName) {
        if (tokenName != null) {

            IconBGColor myIcon = new IconBGColor(tokenName);
            myIcon.apply(txt_icon_char);
            txt_icon_char.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on every tick and rewrites the code from the bound token, so a code that changes inside
     * the token shows up within about 100 ms.
     */
    public void modifyProgress() {
        if (tokenParcelable != null) {
            txt_token_code.setText(tokenParcelable.getTokenCurrentCode());
            if (tokenParcelable.getEnumType() == TokenEnumType.TOTP) {
                try {
                    // Seconds left = period - (epoch seconds mod period). For example, a period of
                    // 30 at second 95 gives 30 - 5 = 25. A zero interval throws, and the counter
                    // text then stays as it was.
                    long sec = tokenParcelable.getCounterIntervalSecond() - ((System.currentTimeMillis() / 1000) % tokenParcelable.getCounterIntervalSecond());
                    txt_counter.setText("" + sec);
                } catch (Exception ex) {

                }

                // The countdown stays visible even when the computation above failed.
                ll_countView.setVisibility(View.VISIBLE);
            } else if (tokenParcelable.getEnumType() == TokenEnumType.HOTP) {
                img_refresh.setVisibility(View.VISIBLE);
                ll_countView.setVisibility(View.GONE);
            }
        }
    }
    public void displayNewOneHOTP(Token token) {
        txt_token_code.setText(token.getTokenCurrentCode());

    }


    // Re-runs modifyProgress every 100 ms while the holder (and so its view) is still referenced
    private static class TimeTicker extends Handler {
        // Weak, so the queued tick keeps neither the holder nor the view it holds alive.
        WeakReference<AuthTokenViewHolder> mHolder;

        public TimeTicker(AuthTokenViewHolder holder) {
            mHolder = new WeakReference<AuthTokenViewHolder>(holder);
        }

        @Override
        public void handleMessage(Message msg) {
            // The loop stops for good once the holder has been collected.
            AuthTokenViewHolder holder = mHolder.get();
            if (holder != null) {
                holder.modifyProgress();
                start();
            }
        }

        /**
         * Message 0 is the only one used, so removing it before sending keeps at most one tick
         * pending.
         */
        public void start() {
            stop();
            sendEmptyMessageDelayed(0, 100);
        }

        /**
         * Only removes a tick that has not yet run.
         */
        public void stop() {
            removeMessages(0);
        }
    }


}
