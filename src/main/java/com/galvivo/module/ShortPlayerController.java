/*
 * A player controller that inflates layout G and finds its views through a per-instance map, so
 * each id is searched in the view tree once and then served from the map.
 */
package com.galvivo.module;

import android.content.Context;
import android.view.View;

import com.galvivo.player.views.PlayerControllerImpl;
import com.galvivo.video.R;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ShortPlayerController extends PlayerControllerImpl {
    public ShortPlayerController(@Nullable Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.G;
    }
    public final View getViewMask(){
        return findCachedViewById(R.id.M0);
    }
    @NotNull
    public Map<Integer,View> viewCache=new LinkedHashMap<>();
    /**
     * A lookup that finds no view stores nothing, so a later call for that id searches the tree
     * again; a view that is found stays in the map.
     */
    @Nullable
    public View findCachedViewById(int id){
        View view=viewCache.get(id);
        if(view==null){
            view=findViewById(id);
            if(view!=null){
                viewCache.put(id,view);
            }
        }
        return view;
    }
}
