package gui.tools;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The script functions the expression editor offers, grouped and split by separator rows, and the
 * functions contributed by installed add-ons under their headings.
 */
public class ExpressionFunctionComboBoxContent {

    private static final String SEPARATOR = "--";

    /**
     * The value-returning functions this program itself writes into its scripts: kinematics, pose
     * arithmetic and text.
     */
    private static final List<String> FUNCTION_NAMES = Collections.unmodifiableList(Arrays.asList(
            "get_forward_kin()", "get_inverse_kin()",
            SEPARATOR,
            "interpolate_pose()", "pose_add()", "pose_dist()", "pose_inv()", "pose_sub()", "pose_trans()",
            SEPARATOR,
            "str_cat()"));

    /**
     * The separator row between groups; it is listed but never selected.
     */
    public String getSeparator() {
        return SEPARATOR;
    }

    public List<String> getFunctionNames() {
        return FUNCTION_NAMES;
    }

    /**
     * No add-ons are installed in this program, so none contribute functions.
     */
    public Map<UrCapHeading, List<String>> getUrCapVendorFunctionMap() {
        return Collections.emptyMap();
    }

    /**
     * The heading row above the functions of one add-on: its title and vendor.
     */
    public static class UrCapHeading {

        private final String title;
        private final String vendor;

        public UrCapHeading(String title, String vendor) {
            this.title = title;
            this.vendor = vendor;
        }

        public String getTitle() {
            return title;
        }

        public String getVendor() {
            return vendor;
        }
    }
}
