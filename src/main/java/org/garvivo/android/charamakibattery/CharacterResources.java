/*
 * Gathers a content URI and fixed tables of drawable resource ids as public static constants, so
 * other code can pick an image by array index. The tables are laid out so an index maps directly
 * to the number or letter in the resource name. Only the array references are final. Any code can
 * overwrite elements, and every reader shares the change.
 */
package org.garvivo.android.charamakibattery;

import android.net.Uri;

public class CharacterResources {
    /**
     * Parsed once when the class loads. Its authority is the literal string given here, which
     * readers must match exactly when building queries against it.
     */
    public static final Uri contentUri = Uri.parse("content://org.garvivo.android.charamakibatter");

    /**
     * Holds 250 ids in order. Index i holds img_character_ with number i+1, so index 0 gives 001
     * and index 249 gives 250. Valid indexes are 0 to 249. Adding an image means appending it to
     * keep that mapping.
     */
    public static final int[] thumbImages = {
            R.drawable.img_character_001_thumb, R.drawable.img_character_002_thumb, R.drawable.img_character_003_thumb, R.drawable.img_character_004_thumb, R.drawable.img_character_005_thumb, R.drawable.img_character_006_thumb, R.drawable.img_character_007_thumb, R.drawable.img_character_008_thumb, R.drawable.img_character_009_thumb, R.drawable.img_character_010_thumb,
            R.drawable.img_character_011_thumb, R.drawable.img_character_012_thumb, R.drawable.img_character_013_thumb, R.drawable.img_character_014_thumb, R.drawable.img_character_015_thumb, R.drawable.img_character_016_thumb, R.drawable.img_character_017_thumb, R.drawable.img_character_018_thumb, R.drawable.img_character_019_thumb, R.drawable.img_character_020_thumb,
            R.drawable.img_character_021_thumb, R.drawable.img_character_022_thumb, R.drawable.img_character_023_thumb, R.drawable.img_character_024_thumb, R.drawable.img_character_025_thumb, R.drawable.img_character_026_thumb, R.drawable.img_character_027_thumb, R.drawable.img_character_028_thumb, R.drawable.img_character_029_thumb, R.drawable.img_character_030_thumb,
            R.drawable.img_character_031_thumb, R.drawable.img_character_032_thumb, R.drawable.img_character_033_thumb, R.drawable.img_character_034_thumb, R.drawable.img_character_035_thumb, R.drawable.img_character_036_thumb, R.drawable.img_character_037_thumb, R.drawable.img_character_038_thumb, R.drawable.img_character_039_thumb, R.drawable.img_character_040_thumb,
            R.drawable.img_character_041_thumb, R.drawable.img_character_042_thumb, R.drawable.img_character_043_thumb, R.drawable.img_character_044_thumb, R.drawable.img_character_045_thumb, R.drawable.img_character_046_thumb, R.drawable.img_character_047_thumb, R.drawable.img_character_048_thumb, R.drawable.img_character_049_thumb, R.drawable.img_character_050_thumb,
            R.drawable.img_character_051_thumb, R.drawable.img_character_052_thumb, R.drawable.img_character_053_thumb, R.drawable.img_character_054_thumb, R.drawable.img_character_055_thumb, R.drawable.img_character_056_thumb, R.drawable.img_character_057_thumb, R.drawable.img_character_058_thumb, R.drawable.img_character_059_thumb, R.drawable.img_character_060_thumb,
            R.drawable.img_character_061_thumb, R.drawable.img_character_062_thumb, R.drawable.img_character_063_thumb, R.drawable.img_character_064_thumb, R.drawable.img_character_065_thumb, R.drawable.img_character_066_thumb, R.drawable.img_character_067_thumb, R.drawable.img_character_068_thumb, R.drawable.img_character_069_thumb, R.drawable.img_character_070_thumb,
            R.drawable.img_character_071_thumb, R.drawable.img_character_072_thumb, R.drawable.img_character_073_thumb, R.drawable.img_character_074_thumb, R.drawable.img_character_075_thumb, R.drawable.img_character_076_thumb, R.drawable.img_character_077_thumb, R.drawable.img_character_078_thumb, R.drawable.img_character_079_thumb, R.drawable.img_character_080_thumb,
            R.drawable.img_character_081_thumb, R.drawable.img_character_082_thumb, R.drawable.img_character_083_thumb, R.drawable.img_character_084_thumb, R.drawable.img_character_085_thumb, R.drawable.img_character_086_thumb, R.drawable.img_character_087_thumb, R.drawable.img_character_088_thumb, R.drawable.img_character_089_thumb, R.drawable.img_character_090_thumb,
            R.drawable.img_character_091_thumb, R.drawable.img_character_092_thumb, R.drawable.img_character_093_thumb, R.drawable.img_character_094_thumb, R.drawable.img_character_095_thumb, R.drawable.img_character_096_thumb, R.drawable.img_character_097_thumb, R.drawable.img_character_098_thumb, R.drawable.img_character_099_thumb, R.drawable.img_character_100_thumb,
            R.drawable.img_character_101_thumb, R.drawable.img_character_102_thumb, R.drawable.img_character_103_thumb, R.drawable.img_character_104_thumb, R.drawable.img_character_105_thumb, R.drawable.img_character_106_thumb, R.drawable.img_character_107_thumb, R.drawable.img_character_108_thumb, R.drawable.img_character_109_thumb, R.drawable.img_character_110_thumb,
            R.drawable.img_character_111_thumb, R.drawable.img_character_112_thumb, R.drawable.img_character_113_thumb, R.drawable.img_character_114_thumb, R.drawable.img_character_115_thumb, R.drawable.img_character_116_thumb, R.drawable.img_character_117_thumb, R.drawable.img_character_118_thumb, R.drawable.img_character_119_thumb, R.drawable.img_character_120_thumb,
            R.drawable.img_character_121_thumb, R.drawable.img_character_122_thumb, R.drawable.img_character_123_thumb, R.drawable.img_character_124_thumb, R.drawable.img_character_125_thumb, R.drawable.img_character_126_thumb, R.drawable.img_character_127_thumb, R.drawable.img_character_128_thumb, R.drawable.img_character_129_thumb, R.drawable.img_character_130_thumb,
            R.drawable.img_character_131_thumb, R.drawable.img_character_132_thumb, R.drawable.img_character_133_thumb, R.drawable.img_character_134_thumb, R.drawable.img_character_135_thumb, R.drawable.img_character_136_thumb, R.drawable.img_character_137_thumb, R.drawable.img_character_138_thumb, R.drawable.img_character_139_thumb, R.drawable.img_character_140_thumb,
            R.drawable.img_character_141_thumb, R.drawable.img_character_142_thumb, R.drawable.img_character_143_thumb, R.drawable.img_character_144_thumb, R.drawable.img_character_145_thumb, R.drawable.img_character_146_thumb, R.drawable.img_character_147_thumb, R.drawable.img_character_148_thumb, R.drawable.img_character_149_thumb, R.drawable.img_character_150_thumb,
            R.drawable.img_character_151_thumb, R.drawable.img_character_152_thumb, R.drawable.img_character_153_thumb, R.drawable.img_character_154_thumb, R.drawable.img_character_155_thumb, R.drawable.img_character_156_thumb, R.drawable.img_character_157_thumb, R.drawable.img_character_158_thumb, R.drawable.img_character_159_thumb, R.drawable.img_character_160_thumb,
            R.drawable.img_character_161_thumb, R.drawable.img_character_162_thumb, R.drawable.img_character_163_thumb, R.drawable.img_character_164_thumb, R.drawable.img_character_165_thumb, R.drawable.img_character_166_thumb, R.drawable.img_character_167_thumb, R.drawable.img_character_168_thumb, R.drawable.img_character_169_thumb, R.drawable.img_character_170_thumb,
            R.drawable.img_character_171_thumb, R.drawable.img_character_172_thumb, R.drawable.img_character_173_thumb, R.drawable.img_character_174_thumb, R.drawable.img_character_175_thumb, R.drawable.img_character_176_thumb, R.drawable.img_character_177_thumb, R.drawable.img_character_178_thumb, R.drawable.img_character_179_thumb, R.drawable.img_character_180_thumb,
            R.drawable.img_character_181_thumb, R.drawable.img_character_182_thumb, R.drawable.img_character_183_thumb, R.drawable.img_character_184_thumb, R.drawable.img_character_185_thumb, R.drawable.img_character_186_thumb, R.drawable.img_character_187_thumb, R.drawable.img_character_188_thumb, R.drawable.img_character_189_thumb, R.drawable.img_character_190_thumb,
            R.drawable.img_character_191_thumb, R.drawable.img_character_192_thumb, R.drawable.img_character_193_thumb, R.drawable.img_character_194_thumb, R.drawable.img_character_195_thumb, R.drawable.img_character_196_thumb, R.drawable.img_character_197_thumb, R.drawable.img_character_198_thumb, R.drawable.img_character_199_thumb, R.drawable.img_character_200_thumb,
            R.drawable.img_character_201_thumb, R.drawable.img_character_202_thumb, R.drawable.img_character_203_thumb, R.drawable.img_character_204_thumb, R.drawable.img_character_205_thumb, R.drawable.img_character_206_thumb, R.drawable.img_character_207_thumb, R.drawable.img_character_208_thumb, R.drawable.img_character_209_thumb, R.drawable.img_character_210_thumb,
            R.drawable.img_character_211_thumb, R.drawable.img_character_212_thumb, R.drawable.img_character_213_thumb, R.drawable.img_character_214_thumb, R.drawable.img_character_215_thumb, R.drawable.img_character_216_thumb, R.drawable.img_character_217_thumb, R.drawable.img_character_218_thumb, R.drawable.img_character_219_thumb, R.drawable.img_character_220_thumb,
            R.drawable.img_character_221_thumb, R.drawable.img_character_222_thumb, R.drawable.img_character_223_thumb, R.drawable.img_character_224_thumb, R.drawable.img_character_225_thumb, R.drawable.img_character_226_thumb, R.drawable.img_character_227_thumb, R.drawable.img_character_228_thumb, R.drawable.img_character_229_thumb, R.drawable.img_character_230_thumb,
            R.drawable.img_character_231_thumb, R.drawable.img_character_232_thumb, R.drawable.img_character_233_thumb, R.drawable.img_character_234_thumb, R.drawable.img_character_235_thumb, R.drawable.img_character_236_thumb, R.drawable.img_character_237_thumb, R.drawable.img_character_238_thumb, R.drawable.img_character_239_thumb, R.drawable.img_character_240_thumb,
            R.drawable.img_character_241_thumb, R.drawable.img_character_242_thumb, R.drawable.img_character_243_thumb, R.drawable.img_character_244_thumb, R.drawable.img_character_245_thumb, R.drawable.img_character_246_thumb, R.drawable.img_character_247_thumb, R.drawable.img_character_248_thumb, R.drawable.img_character_249_thumb, R.drawable.img_character_250_thumb,
    };

    /**
     * Holds 20 ids numbered 002 through 021. Index i holds number i+2, so index 0 gives 002 and
     * index 19 gives 021. Valid indexes are 0 to 19, and code that works from the name number has
     * to subtract 2.
     */
    public static final int[] successImages = {
            R.drawable.img_saku_success_002, R.drawable.img_saku_success_003, R.drawable.img_saku_success_004, R.drawable.img_saku_success_005, R.drawable.img_saku_success_006,
            R.drawable.img_saku_success_007, R.drawable.img_saku_success_008, R.drawable.img_saku_success_009, R.drawable.img_saku_success_010, R.drawable.img_saku_success_011,
            R.drawable.img_saku_success_012, R.drawable.img_saku_success_013, R.drawable.img_saku_success_014, R.drawable.img_saku_success_015, R.drawable.img_saku_success_016,
            R.drawable.img_saku_success_017, R.drawable.img_saku_success_018, R.drawable.img_saku_success_019, R.drawable.img_saku_success_020, R.drawable.img_saku_success_021,
    };

    /**
     * 25 rows lettered a through y, each with 4 columns numbered 1 through 4. wgtImages[r][c] is
     * the image with the r-th letter (counting a as 0) and number c+1. For example, [2][3] gives
     * img_wgt_c_4. Valid rows are 0 to 24 and valid columns 0 to 3.
     */
    public static final int[][] wgtImages = {
            {R.drawable.img_wgt_a_1, R.drawable.img_wgt_a_2, R.drawable.img_wgt_a_3, R.drawable.img_wgt_a_4},
            {R.drawable.img_wgt_b_1, R.drawable.img_wgt_b_2, R.drawable.img_wgt_b_3, R.drawable.img_wgt_b_4},
            {R.drawable.img_wgt_c_1, R.drawable.img_wgt_c_2, R.drawable.img_wgt_c_3, R.drawable.img_wgt_c_4},
            {R.drawable.img_wgt_d_1, R.drawable.img_wgt_d_2, R.drawable.img_wgt_d_3, R.drawable.img_wgt_d_4},
            {R.drawable.img_wgt_e_1, R.drawable.img_wgt_e_2, R.drawable.img_wgt_e_3, R.drawable.img_wgt_e_4},
            {R.drawable.img_wgt_f_1, R.drawable.img_wgt_f_2, R.drawable.img_wgt_f_3, R.drawable.img_wgt_f_4},
            {R.drawable.img_wgt_g_1, R.drawable.img_wgt_g_2, R.drawable.img_wgt_g_3, R.drawable.img_wgt_g_4},
            {R.drawable.img_wgt_h_1, R.drawable.img_wgt_h_2, R.drawable.img_wgt_h_3, R.drawable.img_wgt_h_4},
            {R.drawable.img_wgt_i_1, R.drawable.img_wgt_i_2, R.drawable.img_wgt_i_3, R.drawable.img_wgt_i_4},
            {R.drawable.img_wgt_j_1, R.drawable.img_wgt_j_2, R.drawable.img_wgt_j_3, R.drawable.img_wgt_j_4},
            {R.drawable.img_wgt_k_1, R.drawable.img_wgt_k_2, R.drawable.img_wgt_k_3, R.drawable.img_wgt_k_4},
            {R.drawable.img_wgt_l_1, R.drawable.img_wgt_l_2, R.drawable.img_wgt_l_3, R.drawable.img_wgt_l_4},
            {R.drawable.img_wgt_m_1, R.drawable.img_wgt_m_2, R.drawable.img_wgt_m_3, R.drawable.img_wgt_m_4},
            {R.drawable.img_wgt_n_1, R.drawable.img_wgt_n_2, R.drawable.img_wgt_n_3, R.drawable.img_wgt_n_4},
            {R.drawable.img_wgt_o_1, R.drawable.img_wgt_o_2, R.drawable.img_wgt_o_3, R.drawable.img_wgt_o_4},
            {R.drawable.img_wgt_p_1, R.drawable.img_wgt_p_2, R.drawable.img_wgt_p_3, R.drawable.img_wgt_p_4},
            {R.drawable.img_wgt_q_1, R.drawable.img_wgt_q_2, R.drawable.img_wgt_q_3, R.drawable.img_wgt_q_4},
            {R.drawable.img_wgt_r_1, R.drawable.img_wgt_r_2, R.drawable.img_wgt_r_3, R.drawable.img_wgt_r_4},
            {R.drawable.img_wgt_s_1, R.drawable.img_wgt_s_2, R.drawable.img_wgt_s_3, R.drawable.img_wgt_s_4},
            {R.drawable.img_wgt_t_1, R.drawable.img_wgt_t_2, R.drawable.img_wgt_t_3, R.drawable.img_wgt_t_4},
            {R.drawable.img_wgt_u_1, R.drawable.img_wgt_u_2, R.drawable.img_wgt_u_3, R.drawable.img_wgt_u_4},
            {R.drawable.img_wgt_v_1, R.drawable.img_wgt_v_2, R.drawable.img_wgt_v_3, R.drawable.img_wgt_v_4},
            {R.drawable.img_wgt_w_1, R.drawable.img_wgt_w_2, R.drawable.img_wgt_w_3, R.drawable.img_wgt_w_4},
            {R.drawable.img_wgt_x_1, R.drawable.img_wgt_x_2, R.drawable.img_wgt_x_3, R.drawable.img_wgt_x_4},
            {R.drawable.img_wgt_y_1, R.drawable.img_wgt_y_2, R.drawable.img_wgt_y_3, R.drawable.img_wgt_y_4},
    };
}
