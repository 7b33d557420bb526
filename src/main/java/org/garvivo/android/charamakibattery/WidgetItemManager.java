/*
 * Tracks 25 collectible widget items: their title and icon resources and whether each is unlocked.
 * Static arrays describe the items by zero-based index. loadItems copies them into the items array
 * with each enabled flag read from PrefStore, and enableItem sets a flag and persists it.
 * pickRandomItem draws a weighted random index and returns it only while that item is still
 * locked. loadItems must run before it and before every accessor except getShareIconRes, or items
 * still holds nulls.
 */
package org.garvivo.android.charamakibattery;

public class WidgetItemManager {
    private static WidgetItemManager instance = new WidgetItemManager();

    /**
     * Used when PrefStore has no stored value; only indices 0 and 1 start enabled, and
     * rollRandomIndex never returns those two.
     */
    private static final boolean[] defaultEnabled = {
            true,   // A.
            true,   // B.
            false,   // C.
            false,   // D.
            false,   // E.
            false,   // F.
            false,   // G.
            false,   // H.
            false,   // I.
            false,   // J.
            false,   // K.
            false,   // L.
            false,   // M.
            false,   // N.
            false,   // O.
            false,   // P.
            false,   // Q.
            false,   // R.
            false,   // S.
            false,   // T.
            false,   // U.
            false,   // V.
            false,   // W.
            false,   // X.
            false    // Y.
    };

    /**
     * Indices 0 and 1 have no title (0). The trailing numbers count from 1, so the entry marked 3
     * is index 2, widget_item_title01.
     */
    private static final int[] titleResIds = {
            0,  // 1
            0,  // 2
            R.string.widget_item_title01,   // 3
            R.string.widget_item_title02,   // 4
            R.string.widget_item_title03,   // 5
            R.string.widget_item_title04,   // 6
            R.string.widget_item_title05,   // 7
            R.string.widget_item_title06,   // 8
            R.string.widget_item_title07,   // 9
            R.string.widget_item_title08,   // 10
            R.string.widget_item_title09,   // 11
            R.string.widget_item_title10,   // 12
            R.string.widget_item_title11,   // 13
            R.string.widget_item_title12,   // 14
            R.string.widget_item_title13,   // 15
            R.string.widget_item_title14,   // 16
            R.string.widget_item_title15,   // 17
            R.string.widget_item_title16,   // 18
            R.string.widget_item_title17,   // 19
            R.string.widget_item_title18,   // 20
            R.string.widget_item_title19,   // 21
            R.string.widget_item_title20,   // 22
            R.string.widget_item_title21,   // 23
            R.string.widget_item_title22,   // 24
            R.string.widget_item_title23    // 25
    };

    /**
     * Every table here must keep 25 entries in the same order, matching items and the loop in
     * loadItems.
     */
    private static final int[] iconResIds = {
            R.drawable.img_wgt_a_4, // 1
            R.drawable.img_wgt_b_4, // 2
            R.drawable.img_wgt_c_4, // 3
            R.drawable.img_wgt_d_4, // 4
            R.drawable.img_wgt_e_4, // 5
            R.drawable.img_wgt_f_4, // 6
            R.drawable.img_wgt_g_4, // 7
            R.drawable.img_wgt_h_4, // 8
            R.drawable.img_wgt_i_4, // 9
            R.drawable.img_wgt_j_4, // 10
            R.drawable.img_wgt_k_4, // 11
            R.drawable.img_wgt_l_4, // 12
            R.drawable.img_wgt_m_4, // 13
            R.drawable.img_wgt_n_4, // 14
            R.drawable.img_wgt_o_4, // 15
            R.drawable.img_wgt_p_4, // 16
            R.drawable.img_wgt_q_4, // 17
            R.drawable.img_wgt_r_4, // 18
            R.drawable.img_wgt_s_4, // 19
            R.drawable.img_wgt_t_4, // 20
            R.drawable.img_wgt_u_4, // 21
            R.drawable.img_wgt_v_4, // 22
            R.drawable.img_wgt_w_4, // 23
            R.drawable.img_wgt_x_4, // 24
            R.drawable.img_wgt_y_4  // 25
    };

    /**
     * Share variants for indices 2 through 24; indices 0 and 1 reuse their normal icons.
     */
    private static final int[] shareIconResIds = {
            R.drawable.img_wgt_a_4, // 1
            R.drawable.img_wgt_b_4, // 2
            R.drawable.img_wgt_c_share, // 3
            R.drawable.img_wgt_d_share, // 4
            R.drawable.img_wgt_e_share, // 5
            R.drawable.img_wgt_f_share, // 6
            R.drawable.img_wgt_g_share, // 7
            R.drawable.img_wgt_h_share, // 8
            R.drawable.img_wgt_i_share, // 9
            R.drawable.img_wgt_j_share, // 10
            R.drawable.img_wgt_k_share, // 11
            R.drawable.img_wgt_l_share, // 12
            R.drawable.img_wgt_m_share, // 13
            R.drawable.img_wgt_n_share, // 14
            R.drawable.img_wgt_o_share, // 15
            R.drawable.img_wgt_p_share, // 16
            R.drawable.img_wgt_q_share, // 17
            R.drawable.img_wgt_r_share, // 18
            R.drawable.img_wgt_s_share, // 19
            R.drawable.img_wgt_t_share, // 20
            R.drawable.img_wgt_u_share, // 21
            R.drawable.img_wgt_v_share, // 22
            R.drawable.img_wgt_w_share, // 23
            R.drawable.img_wgt_x_share, // 24
            R.drawable.img_wgt_y_share  // 25
    };

    /**
     * enableItem writes true under the same key that loadItems reads for that index.
     */
    private static final String[] enablePrefKeys = {
            "pref_widget_item_enable01",
            "pref_widget_item_enable02",
            "pref_widget_item_enable03",
            "pref_widget_item_enable04",
            "pref_widget_item_enable05",
            "pref_widget_item_enable06",
            "pref_widget_item_enable07",
            "pref_widget_item_enable08",
            "pref_widget_item_enable09",
            "pref_widget_item_enable10",
            "pref_widget_item_enable11",
            "pref_widget_item_enable12",
            "pref_widget_item_enable13",
            "pref_widget_item_enable14",
            "pref_widget_item_enable15",
            "pref_widget_item_enable16",
            "pref_widget_item_enable17",
            "pref_widget_item_enable18",
            "pref_widget_item_enable19",
            "pref_widget_item_enable20",
            "pref_widget_item_enable21",
            "pref_widget_item_enable22",
            "pref_widget_item_enable23",
            "pref_widget_item_enable24",
            "pref_widget_item_enable25"
    };

    /**
     * Entries stay null until loadItems fills them.
     */
    private WidgetItem[] items = new WidgetItem[25];

    private static class WidgetItem {
        public int titleRes;
        public int iconRes;
        public boolean enabled;

        public WidgetItem() {
            this.titleRes = 0;
            this.iconRes = 0;
            this.enabled = false;
        }
    }

    protected WidgetItemManager() {

    }

    public synchronized static WidgetItemManager getInstance() {
        return instance;
    }

    /**
     * Maps a uniform draw of 0 to 549 onto bands: 0–20 gives 2 (21/550), 21–30 gives 3, 31–100
     * gives 4 (70/550), then ten values each for 5 through 24, e.g. 155 gives 10. Draws above 300,
     * 249 of 550, return -1 for no item.
     */
    private int rollRandomIndex() {
        // Math.random lies in [0, 1), so the cast yields 0 to 549 inclusive.
        double rand = Math.random() * 550.0;
        int index = (int) rand;

        if (index <= 20) {
            return 2;
        } else if (index <= 30) {
            return 3;
        } else if (index <= 100) {
            return 4;
        } else if (index <= 110) {
            return 5;
        } else if (index <= 120) {
            return 6;
        } else if (index <= 130) {
            return 7;
        } else if (index <= 140) {
            return 8;
        } else if (index <= 150) {
            return 9;
        } else if (index <= 160) {
            return 10;
        } else if (index <= 170) {
            return 11;
        } else if (index <= 180) {
            return 12;
        } else if (index <= 190) {
            return 13;
        } else if (index <= 200) {
            return 14;
        } else if (index <= 210) {
            return 15;
        } else if (index <= 220) {
            return 16;
        } else if (index <= 230) {
            return 17;
        } else if (index <= 240) {
            return 18;
        } else if (index <= 250) {
            return 19;
        } else if (index <= 260) {
            return 20;
        } else if (index <= 270) {
            return 21;
        } else if (index <= 280) {
            return 22;
        } else if (index <= 290) {
            return 23;
        } else if (index <= 300) {
            return 24;
        } else {
            return -1;
        }
    }

    public int getTitleRes(int index) {
        return items[index].titleRes;
    }

    public int getIconRes(int index) {
        return items[index].iconRes;
    }

    /**
     * Re-creates all 25 entries on each call; flags come from PrefStore, so unlocks saved by
     * enableItem survive a reload.
     */
    public void loadItems() {
        PrefStore prefStore = PrefStore.getInstance();
        for(int i = 0; i < 25; i++) {
            items[i] = new WidgetItem();
            items[i].titleRes = titleResIds[i];
            items[i].iconRes = iconResIds[i];
            items[i].enabled = prefStore.getBoolean(enablePrefKeys[i], defaultEnabled[i]);
        }
    }

    /**
     * Returns a still-locked index or -1. About 45% of rolls (249/550) miss outright, and a roll
     * that lands on an unlocked item also gives -1.
     */
    public int pickRandomItem() {
        // 初期状態の2種類は対象外
        int index = rollRandomIndex();
        // Catches the -1 miss; 0 and 1 would also be rejected, though the roll never produces
        // them.
        if (index < 2){
            return -1;
        }

        if (isEnabled(index)) {
            // 既に見つかっているのでNG状態
            return -1;
        }
        return index;
    }

    /**
     * Reads the static table, so it works before loadItems; the index must be 0 to 24.
     */
    public int getShareIconRes(int index) {
        return shareIconResIds[index];
    }

    public boolean isEnabled(int index) {
        return items[index].enabled;
    }

    /**
     * Updates memory and PrefStore together, so the unlock survives a restart and later
     * pickRandomItem calls reject this index.
     */
    public void enableItem(int index) {
        items[index].enabled = true;
        PrefStore.getInstance().putBoolean(enablePrefKeys[index], true);
    }

}
