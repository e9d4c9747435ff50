/*
 * Shows a bottom sheet with a searchable grid of the drawables whose names start with "logo_", and
 * passes the tapped icon to a listener supplied by the host. onCreateView binds the views, starts
 * a background scan of R.drawable by reflection, and then builds the grid over the shared
 * imageModels list. The scan later appends to that same list on the main thread. Typing narrows
 * the grid with a case-insensitive name match, and clearing the text restores the full list. A
 * pick goes through RecyclerOnItemsclick, after which the sheet clears the search and dismisses
 * itself.
 */
package com.minelix.twofa.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minelix.twofa.AdpView.EditImagesAdp;
import com.minelix.twofa.AppAds.Utils.AppConstant;
import com.minelix.twofa.Model.ImageModel;
import com.minelix.twofa.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppIconBottomSheetDialog extends BottomSheetDialogFragment {

    private RecyclerView recycle_icon;
    private EditImagesAdp editImagesAdp;
    private ExecutorService executor;
    private ImageView iv_close, iv_clear;
    private EditText edt_search;
    private ArrayList<ImageModel> imageModels;
    /**
     * Set through ClickIt; while it is null, tapping an icon neither reports nor dismisses.
     */
    AppIconBottomSheetDialog.RecyclerOnItemsclick recyclerOnItemsclick;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_bottomsheet, container, false);
        findView(view);

        // Icon loading runs on a single background thread, which ends once it is done. The loaded
        // icons are added, on the main thread, to the list that setRecycleAdp hands to the adapter
        // just below.
        executor.execute(() -> {
            getImagesFromDrawable();
        });
        executor.shutdown();

        setRecycleAdp();

        return view;
    }


    private void setRecycleAdp() {
        recycle_icon.setHasFixedSize(true);
        // Seven columns on tablets and five otherwise.
        if (AppConstant.isTablet(getContext())) {
            recycle_icon.setLayoutManager(new GridLayoutManager(getActivity(), 7));
        } else {
            recycle_icon.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        }
        // The adapter receives imageModels itself, so icons that the background scan adds later
        // appear after notifyDataSetChanged.
        editImagesAdp = new EditImagesAdp(getActivity(), imageModels);
        recycle_icon.setAdapter(editImagesAdp);

        editImagesAdp.ClickOnAdpsItems(new EditImagesAdp.RecyclerOnclick() {
            @Override
            public void ClickOnImageGuide(ImageModel model) {
                if (model != null) {
                    // Only a registered listener leads to the search being cleared and the sheet
                    // closing.
                    if (recyclerOnItemsclick != null) {
                        recyclerOnItemsclick.ClickGuide(model);
                        edt_search.setText("");
                        dismiss();
                    }
                }
            }
        });


        iv_close.setOnClickListener(view -> {
            edt_search.setText("");
            dismiss();
        });


        edt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text filters; emptying the field, whether typed or through
                // iv_clear or a pick, takes the else branch.
                if (s != null && !s.equals("") && s.length() > 0) {
                    filterbyName(s.toString());
                    iv_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_clear.setVisibility(View.GONE);
                    edt_search.clearFocus();
                    // Clearing focus and hiding the keyboard here also runs when a pick or close
                    // empties the field just before dismissing.
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(edt_search.getWindowToken(), 0);

                    // Hands the unfiltered list back so that every loaded icon shows again.
                    editImagesAdp.filterAppnameList(imageModels);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        iv_clear.setOnClickListener(view -> edt_search.setText(""));

    }

    private void findView(View view) {
        executor = Executors.newSingleThreadExecutor();
        // Both the adapter and the loader share this list, so it must exist before either of them
        // runs.
        imageModels = new ArrayList<>();

        recycle_icon = view.findViewById(R.id.recycle_icon);
        edt_search = view.findViewById(R.id.edt_search);
        iv_clear = view.findViewById(R.id.iv_clear);
        iv_close = view.findViewById(R.id.img_close_icon);
    }

    /**
     * Does the same as the iv_clear listener.
     */
    public void clearSearch(View view) {
        edt_search.setText("");
    }

    /**
     * Does the same as the iv_close listener.
     */
    public void closeSheet(View view) {
        edt_search.setText("");
        dismiss();
    }


    public void getImagesFromDrawable() {
        ArrayList<ImageModel> icons = new ArrayList<>();
        for (Field field : R.drawable.class.getFields()) {
            try {
                // Names shorter than five characters make subSequence throw; the catch below skips
                // them and the loop goes on.
                if (field.getName().subSequence(0, 5).equals("logo_")) {
                    ImageModel imageModel = new ImageModel();
                    imageModel.setImageName(field.getName());
                    // The field's static int value is the drawable resource id, which is why
                    // getInt takes null.
                    imageModel.setDrawable(getResources().getDrawable(field.getInt(null)));
                    icons.add(imageModel);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The list and adapter are touched only on the UI thread; by the time this runs,
        // setRecycleAdp has already created editImagesAdp.
        recycle_icon.post(() -> {
            imageModels.addAll(icons);
            editImagesAdp.notifyDataSetChanged();
        });
    }

    /**
     * A key of "git", for example, matches "logo_GitHub" because both sides are lowercased.
     */
    public void filterbyName(String key) {
        ArrayList<ImageModel> filteredAppsList = new ArrayList<>();
        // Before the icons have loaded, the list is empty and the grid is left as it is.
        if (imageModels != null && !imageModels.isEmpty()) {
            try {
                for (ImageModel temp : imageModels) {
                    //Checking for Apps name that contains key value
                    if (temp.getImageName().toLowerCase().contains(key.toLowerCase()))
                        filteredAppsList.add(temp);
                }

                // Both branches pass the result on, so no match leaves the grid empty.
                if (filteredAppsList.isEmpty()) {
                    //If filteredlist is empty
                    editImagesAdp.filterAppnameList(filteredAppsList);

                } else {
                    //If filteredlist is not empty then updating to Recyclerview
                    editImagesAdp.filterAppnameList(filteredAppsList);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }


    @Override
    public void onResume() {
        super.onResume();

        // Screen capture is allowed while the sheet is resumed; onPause sets FLAG_SECURE on the
        // host window again.
        requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);


    }

    @Override
    public void onPause() {
        super.onPause();
        requireActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }


    public interface RecyclerOnItemsclick {
        public void ClickGuide(ImageModel imageModel);
    }

    /**
     * Must be called before the user taps an icon for the choice to reach the caller.
     */
    public void ClickIt(RecyclerOnItemsclick recyclerOnclick) {
        this.recyclerOnItemsclick = recyclerOnclick;
    }


}
