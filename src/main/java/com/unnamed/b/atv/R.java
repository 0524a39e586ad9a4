package com.unnamed.b.atv;

public final class R {
    private R() {}

    public static final class id {
        public static final int node_header = 0x7f090358;
        public static final int node_items = 0x7f090359;
        public static final int tree_items = 0x7f090502;

        private id() {}
    }

    public static final class style {
        public static final int TreeNodeStyle = 0x7f12024b;

        private style() {}
    }
}
