/*
 * Draws one filter-tree row from the layout_icon_node layout and keeps the picked sub-department
 * in Utility's static fields, where other screens read it. createNodeView must run before toggle
 * or toggleSelectionMode, since it sets the two views those methods change. The tree's base holder
 * supplies context, mNode and getTreeView.
 */
package com.rsa.rsagroceryshop.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.rsa.rsagroceryshop.R;
import com.rsa.rsagroceryshop.models.ResponseAOGGetSubDepartmentTreeView;
import com.unnamed.b.atv.model.TreeNode;

/**
 * One node of the sub-department filter tree. Tapping the row expands it; tapping the name picks
 * the node as the filter (Utility.txtValue and txtLevel, sent with the next product request).
 */
public class IconTreeItemHolder extends TreeNode.BaseNodeViewHolder<ResponseAOGGetSubDepartmentTreeView.Data> {
    private TextView txtValue;
    private ImageView arrowIcon;

    public IconTreeItemHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(TreeNode node, ResponseAOGGetSubDepartmentTreeView.Data value) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_icon_node, null, false);
        txtValue = view.findViewById(R.id.node_value);
        txtValue.setText(value.getText());
        arrowIcon = view.findViewById(R.id.arrow_icon);
        // deselectAll runs before selectNode, so only one node is selected at a time. This matches
        // the single level and text that Utility holds.
        txtValue.setOnClickListener(v -> {
            Utility.txtValue = value.getText();
            Utility.txtLevel = value.getFuntional_level();
            Utility.selectedPosition = value.getPos();
            getTreeView().deselectAll();
            getTreeView().selectNode(node, true);
        });
        return view;
    }

    @Override
    public void toggle(boolean active) {
        // The arrow turns 90 degrees while the node is open and returns to 0 when it is closed.
        arrowIcon.setRotation(active ? 90 : 0);
    }

    @Override
    public void toggleSelectionMode(boolean editModeEnabled) {
        // The color follows mNode's current selection and ignores editModeEnabled. The picked
        // filter shows in the theme color and every other row in the normal text color.
        txtValue.setTextColor(ContextCompat.getColor(context, mNode.isSelected() ? R.color.app_theme : R.color.colorTxt));
    }
}
