/*
 * Binds authentication tokens from a database cursor to list rows and carries out the per-row
 * actions those rows request through AuthTokenOptionsListener. Each row's Token is read from the
 * cursor with Cupboard. Changes are not written here but handed to AuthTokenModifyListener to
 * store, remove or share. Reordering relies on the parent's position map: the constructor turns
 * off its reset on cursor change, and storeNewArrangeOrder turns that map into sort-order values
 * and stores each token.
 */
package com.minelix.twofa.TokenData;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.minelix.twofa.AdpView.RecyclerReorderCursorAdp;
import com.minelix.twofa.AppAds.Utils.PrefUtil;
import com.minelix.twofa.AppBackupRestore.GoogleBackupRestoreScreen;
import com.minelix.twofa.R;
import com.minelix.twofa.Util.CopyClipBoard;

import java.util.List;
import java.util.TreeSet;

import nl.qbusict.cupboard.CupboardFactory;

public class AuthTokenAdp extends RecyclerReorderCursorAdp<AuthTokenViewHolder> implements AuthTokenOptionsListener {
    /**
     * One set handed to every row's bind call and shared by all rows; this class itself never
     * reads or changes it.
     */
    TreeSet<Long> noAppIconList = new TreeSet<>();
    AuthTokenModifyListener authTokenModifyListener;


    Activity activity;
    LayoutInflater inflater;

    public AuthTokenAdp(Activity activity, AuthTokenModifyListener listener, Cursor cursor) {
        super(activity, cursor);
        // Keeps the parent's position map when the cursor changes; storeNewArrangeOrder reads that
        // map.
        setResetMapOnCursorChange(false);
        this.activity = activity;
        authTokenModifyListener = listener;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public AuthTokenViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AuthTokenViewHolder(inflater.inflate(R.layout.token_list_item, parent, false));
    }

    public void onBindViewHolder(AuthTokenViewHolder authTokenViewHolder, Cursor cursor) {
        // Passes this adapter as the row's options listener, so row actions come back to the
        // methods below.
        authTokenViewHolder.bind(activity, getItem(cursor), this, noAppIconList);
    }

    public Token getItem(Cursor cursor) {
        return CupboardFactory.cupboard().withCursor(cursor).get(Token.class);
    }


    public void onNewHOTP(Token token) {
        // The counter is increased before the token is stored, so the stored state already carries
        // the advanced counter.
        token.increaseTokenCounter();
        authTokenModifyListener.onTokenStore(token);
    }


    public void setOnHideState(Token token, int position, boolean hidden) {
        token.setTokenHidden(hidden);
        authTokenModifyListener.onTokenStore(token);
        // Redraws only this row so the new hidden state shows.
        notifyItemChanged(position);
    }


    public void onCopyClipBoard(Token token, int pos, View v) {
        String code = token.getTokenCurrentCode();

        // A TOTP token with under 4000 remaining, e.g. 3500, has its next code copied instead of
        // the current one; at 4000 or more, or for any other type, the current code is copied.
        if (token.getEnumType() == TokenEnumType.TOTP && token.getTokenTimeBaseRemaining() < 4000 ) {
            code = token.getTokenCounterNextCode();
        }
        CopyClipBoard.copy(activity, token.getIssuerLabel(), code, v);
    }


    public void onConfirmRemove(final Context context, final Token token, final int position) {
        String issuer_name = "";
        // TextUtils.isEmpty is true for null or "", and either case falls back to the issuer
        // label.
        if (TextUtils.isEmpty(token.getIssuerName())) {
            issuer_name = token.getIssuerLabel();
        } else {
            issuer_name = token.getIssuerName();
        }
        final Dialog dialog = new Dialog(context);
        // The transparent ColorDrawable lets the layout's own background show.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.delete_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);

        LinearLayout lin_no = dialog.findViewById(R.id.lin_no);
        lin_no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        LinearLayout lin_yes = dialog.findViewById(R.id.lin_yes);
        lin_yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                authTokenModifyListener.onTokenRemove(token);
                notifyItemRemoved(position);
                // Checked after the removal call, and reads whatever data cursor the adapter holds
                // at that moment; a count of 1 resets the rate-dialog flag to false.
                if (getTokenCount() == 1) {
                    PrefUtil.getInstance().putBoolean("isRateDialogShowKey", false);
                }
                dialog.dismiss();
                // Set to false after every confirmed removal, not only the last one.
                GoogleBackupRestoreScreen.isAutoBackup = false;

            }
        });

        dialog.show();
    }


    public void onShare(Context context, Token token, int position) {
        // The only method here that checks the listener for null; the other actions call it
        // directly.
        if (authTokenModifyListener != null) {
            authTokenModifyListener.onTokenShare(token);
        }
    }


    public int getTokenCount() {
        // With no cursor, the count is 0 rather than an exception.
        if (getDataCursor() == null) {
            return 0;
        } else {
            return getDataCursor().getCount();
        }
    }


    public Token getTokenItem(int currentPostion) {
        Cursor cursor = getDataCursor();
        if (cursor == null) {
            return null;
        }
        // Moves the adapter's own data cursor, so its position stays changed for any later reader.
        cursor.moveToPosition(currentPostion);
        return CupboardFactory.cupboard().withCursor(cursor).get(Token.class);
    }

    //--- used to store arrange token Order
    public int storeNewArrangeOrder() {
        // Each entry is read as key = sort order to assign and value = cursor row. For example,
        // with the map {0:2, 2:0}, row 0 gets order 2, row 1 is not in the map and keeps 1, and
        // row 2 gets order 0.
        SparseIntArray mapArray = getArrayMap();
        int i = 0;
        Cursor dataCursor = getDataCursor();
        if (dataCursor != null) {
            // Rewinds so that list() reads every token from the first row.
            dataCursor.moveToFirst();
            List<Token> tokens = CupboardFactory.cupboard().withCursor(dataCursor).list(Token.class);
            for (Token token : tokens) {
                int index = mapArray.indexOfValue(i);
                token.setTokenSortOrder(index == -1 ? i : mapArray.keyAt(index));
                i++;
            }
            // Stores the tokens only after every sort order has been assigned in the loop above.
            for (Token token : tokens) {
                authTokenModifyListener.onTokenStore(token);
            }
            // Runs after all tokens are stored.
            reArrangeMap();
        }
        // Returns the number of tokens given a sort order, or 0 when there is no cursor.
        return i;
    }
}
