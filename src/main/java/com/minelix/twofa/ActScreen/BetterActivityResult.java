/*
 * Wraps one Activity Result registration so the handler is given at each launch rather than at
 * registration. The factory registers a StartActivityForResult contract with the caller; launch
 * stores its handler in a shared field and then starts the launcher, and the registered callback
 * passes the result to whichever handler was stored last.
 */
package com.minelix.twofa.ActScreen;

import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;

/**
 * An Activity Result launcher that takes its callback at launch time, so one registration serves
 * several launches with different handlers.
 */
public class BetterActivityResult<Input, Result> {

    public interface OnActivityResult<O> {
        void onActivityResult(O result);
    }

    private final ActivityResultLauncher<Input> launcher;
    /**
     * Holds the handler of the latest launch only; a second launch before the first result returns
     * replaces it.
     */
    private OnActivityResult<Result> onActivityResult;

    private BetterActivityResult(ActivityResultCaller caller, ActivityResultContract<Input, Result> contract) {
        // Registration happens at construction, which is why the factory must run before the
        // caller starts; a result that arrives with no handler set is dropped.
        launcher = caller.registerForActivityResult(contract, result -> {
            if (onActivityResult != null) {
                onActivityResult.onActivityResult(result);
            }
        });
    }

    /**
     * Must be called before the caller is started, for example from a field initializer.
     */
    public static BetterActivityResult<Intent, ActivityResult> registerActivityForResult(ActivityResultCaller caller) {
        return new BetterActivityResult<>(caller, new ActivityResultContracts.StartActivityForResult());
    }

    public void launch(Input input, OnActivityResult<Result> onActivityResult) {
        this.onActivityResult = onActivityResult;
        launcher.launch(input);
    }
}
