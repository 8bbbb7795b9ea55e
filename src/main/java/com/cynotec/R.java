package com.cynotec;

/**
 *  Application Resource Definitions.
 */
public final class R {

    public static final class id {
        public static final int btnCancel = 0x7f0a00bb;
        public static final int container = 0x7f0a0136;
        public static final int edit_name = 0x7f0a0195;
        public static final int ivCertIcon = 0x7f0a0244;
        public static final int lbl_issuedBy_common_name = 0x7f0a0253;
        public static final int lbl_issuedBy_common_name_content = 0x7f0a0254;
        public static final int lbl_issuedBy_organisation = 0x7f0a0255;
        public static final int lbl_issuedBy_organisation_content = 0x7f0a0256;
        public static final int lbl_issuedBy_organisational_unit = 0x7f0a0257;
        public static final int lbl_issuedBy_organisational_unit_content = 0x7f0a0258;
        public static final int lbl_issuedTo_common_name = 0x7f0a0259;
        public static final int lbl_issuedTo_common_name_content = 0x7f0a025a;
        public static final int lbl_issuedTo_organisation = 0x7f0a025b;
        public static final int lbl_issuedTo_organisation_content = 0x7f0a025c;
        public static final int lbl_issuedTo_organisational_unit = 0x7f0a025d;
        public static final int lbl_issuedTo_organisational_unit_content = 0x7f0a025e;
        public static final int lbl_validity_notAfter = 0x7f0a025f;
        public static final int lbl_validity_notAfter_content = 0x7f0a0260;
        public static final int lbl_validity_notBefore = 0x7f0a0261;
        public static final int lbl_validity_notBefore_content = 0x7f0a0262;
        public static final int progressbarWebView = 0x7f0a033c;
        public static final int sofortWebView = 0x7f0a03b4;
        public static final int tvUrl = 0x7f0a0446;

        private id() {}
    }

    public static final class drawable {
        public static final int ic_launcher = 0x7f080111;
        public static final int ic_launcherold = 0x7f080112;
        public static final int lock64 = 0x7f08015f;
        public static final int lockev64 = 0x7f080160;

        private drawable() {}
    }

    public static final class layout {
        public static final int activity_sofort_web_view = 0x7f0d002a;
        public static final int fragment_certificate_dialog = 0x7f0d0049;
        public static final int fragment_sofort_web_view = 0x7f0d007f;

        private layout() {}
    }

    public static final class string {
        public static final int abort_payment_process = 0x7f12001f;
        public static final int app_name = 0x7f12004d;
        public static final int attention = 0x7f120067;
        public static final int cancel = 0x7f1200ad;
        public static final int certificate_details = 0x7f1200b0;
        public static final int certificateViewerTitle = 0x7f1200af;
        public static final int certificate_pinning_text = 0x7f1200b1;
        public static final int common_name_cn_ = 0x7f1200d4;
        public static final int expires_on = 0x7f120143;
        public static final int invalid_payment_url = 0x7f12018d;
        public static final int issued_by = 0x7f12018f;
        public static final int issued_on = 0x7f120190;
        public static final int issued_to = 0x7f120191;
        public static final int leave_the_app_message = 0x7f120198;
        public static final int organisation_o_ = 0x7f120261;
        public static final int organisational_unit_ou_ = 0x7f120262;
        public static final int title_activity_certificate = 0x7f120493;
        public static final int validity = 0x7f1204ad;

        private string() {}
    }

    public static final class style {
        public static final int AppBaseTheme = 0x7f13000c;
        public static final int AppTheme = 0x7f13000d;

        private style() {}
    }

    private R() {}
}
