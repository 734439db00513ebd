package com.ixrefen.app.view.treelist;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One row of a folder tree: its id, its parent's id ("-1" for a root), the number shown before it
 * ("3", "3.2") and the folder record it stands for. The tree adapter links parents and children by
 * these ids and keeps each node's expanded state.
 */
public class Node implements Serializable {
    private final String id;
    private final String pId;
    private String name;
    public Object bean;
    private Node parent;
    private final List<Node> children = new ArrayList<>();
    private boolean expand;

    public Node(String id, String pId, String name, Object bean) {
        this.id = id;
        this.pId = pId;
        this.name = name;
        this.bean = bean;
    }

    public String getId() {
        return id;
    }

    public String getpId() {
        return pId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Node getParent() {
        return parent;
    }

    void setParent(Node parent) {
        this.parent = parent;
    }

    public List<Node> getChildren() {
        return children;
    }

    /** 0 for a root folder, 1 for its children and so on. */
    public int getLevel() {
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    public boolean isExpand() {
        return expand;
    }

    /** Collapsing a folder collapses its open sub-folders too. */
    public void setExpand(boolean expand) {
        this.expand = expand;
        if (!expand) {
            for (Node child : children) {
                child.setExpand(false);
            }
        }
    }

    /** Shown when every folder above it is open. */
    boolean isVisible() {
        return parent == null || (parent.isExpand() && parent.isVisible());
    }
}
