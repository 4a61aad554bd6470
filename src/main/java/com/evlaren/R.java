package com.evlaren;

public final class R {
    private R() {}

    public static final class anim {
        private anim() {}

        public static int custom_check_animation = 0x7f01001e;
        public static int custom_circle_stroke_end_animation = 0x7f01001f;
        public static int custom_circle_stroke_path_animation = 0x7f010020;
        public static int custom_circle_stroke_width_animation = 0x7f010021;
        public static int custom_cross_1_animation = 0x7f010022;
        public static int custom_cross_2_animation = 0x7f010023;
        public static int retry_custom_animation = 0x7f010043;
    }

    public static final class animator {
        private animator() {}

        public static int zoom_enter_right_slow = 0x7f020025;
        public static int zoom_exit_left_slow = 0x7f020026;
    }

    public static final class color {
        private color() {}

        public static int black = 0x7f060029;
        public static int blue = 0x7f06002b;
        public static int colorAccent = 0x7f060046;
        public static int colorPrimary = 0x7f060047;
        public static int colorPrimaryDark = 0x7f060048;
        public static int facetec_color = 0x7f0600b5;
        public static int facetec_hint_white = 0x7f0600b8;
        public static int grey = 0x7f0600c9;
        public static int greySlow = 0x7f0600ca;
        public static int karalundi_primary_color = 0x7f0600d3;
        public static int karalundi_secondary_color = 0x7f0600d4;
    }

    public static final class drawable {
        private drawable() {}

        public static int camera_icon = 0x7f080089;
    }

    public static final class raw {
        private raw() {}

        public static int facescan_successful_sound_file = 0x7f110000;
        public static int please_frame_your_face_sound_file = 0x7f110003;
        public static int please_move_closer_sound_file = 0x7f110004;
        public static int please_press_button_sound_file = 0x7f110005;
        public static int please_retry_sound_file = 0x7f110006;
        public static int uploading_sound_file = 0x7f110008;
        public static int vocal_guidance_off = 0x7f110009;
        public static int vocal_guidance_on = 0x7f11000a;
    }

    public static final class string {
        private string() {}

        public static int FaceTec_accessibility_cancel_button = 0x7f120003;
        public static int FaceTec_accessibility_torch_button = 0x7f120011;
        public static int FaceTec_action_accept_photo = 0x7f120012;
        public static int FaceTec_action_confirm = 0x7f120013;
        public static int FaceTec_action_continue = 0x7f120014;
        public static int FaceTec_action_im_ready = 0x7f120015;
        public static int FaceTec_action_ok = 0x7f120016;
        public static int FaceTec_action_retake_photo = 0x7f120017;
        public static int FaceTec_action_scan_nfc = 0x7f120018;
        public static int FaceTec_action_skip_nfc = 0x7f12001a;
        public static int FaceTec_action_take_photo = 0x7f12001b;
        public static int FaceTec_action_try_again = 0x7f12001c;
        public static int FaceTec_camera_permission_enable_camera = 0x7f12001d;
        public static int FaceTec_camera_permission_header = 0x7f12001e;
        public static int FaceTec_camera_permission_launch_settings = 0x7f12001f;
        public static int FaceTec_camera_permission_message_auth = 0x7f120020;
        public static int FaceTec_camera_permission_message_enroll = 0x7f120021;
        public static int FaceTec_feedback_center_face = 0x7f120022;
        public static int FaceTec_feedback_face_not_found = 0x7f120023;
        public static int FaceTec_feedback_face_not_looking_straight_ahead = 0x7f120024;
        public static int FaceTec_feedback_face_not_upright = 0x7f120025;
        public static int FaceTec_feedback_hold_steady = 0x7f120026;
        public static int FaceTec_feedback_move_phone_away = 0x7f120027;
        public static int FaceTec_feedback_move_phone_closer = 0x7f120028;
        public static int FaceTec_feedback_move_phone_to_eye_level = 0x7f120029;
        public static int FaceTec_feedback_use_even_lighting = 0x7f12002a;
        public static int FaceTec_idscan_capture_hold_steady_message = 0x7f12002c;
        public static int FaceTec_idscan_capture_id_back_instruction_message = 0x7f12002d;
        public static int FaceTec_idscan_capture_id_front_instruction_message = 0x7f12002e;
        public static int FaceTec_idscan_capture_tap_to_focus_message = 0x7f12002f;
        public static int FaceTec_idscan_nfc_status_disabled_message = 0x7f120034;
        public static int FaceTec_idscan_nfc_status_finished_with_error_message = 0x7f120035;
        public static int FaceTec_idscan_nfc_status_finished_with_success_message = 0x7f120036;
        public static int FaceTec_idscan_nfc_status_ready_message = 0x7f120037;
        public static int FaceTec_idscan_nfc_status_scanning_message = 0x7f120038;
        public static int FaceTec_idscan_nfc_status_skipped_message = 0x7f120039;
        public static int FaceTec_idscan_nfc_status_starting_message = 0x7f12003a;
        public static int FaceTec_idscan_nfc_status_weak_connection_message = 0x7f12003b;
        public static int FaceTec_idscan_ocr_confirmation_main_header = 0x7f12003c;
        public static int FaceTec_idscan_review_id_back_instruction_message = 0x7f12003e;
        public static int FaceTec_idscan_review_id_front_instruction_message = 0x7f12003f;
        public static int FaceTec_idscan_type_selection_header = 0x7f120040;
        public static int FaceTec_instructions_header_ready_1 = 0x7f120042;
        public static int FaceTec_instructions_header_ready_2 = 0x7f120043;
        public static int FaceTec_instructions_message_ready_1 = 0x7f120044;
        public static int FaceTec_instructions_message_ready_2 = 0x7f120045;
        public static int FaceTec_presession_brighten_your_environment = 0x7f120047;
        public static int FaceTec_presession_conditions_too_bright = 0x7f120048;
        public static int FaceTec_presession_eyes_straight_ahead = 0x7f120049;
        public static int FaceTec_presession_frame_your_face = 0x7f12004a;
        public static int FaceTec_presession_hold_steady_1 = 0x7f12004b;
        public static int FaceTec_presession_hold_steady_2 = 0x7f12004c;
        public static int FaceTec_presession_hold_steady_3 = 0x7f12004d;
        public static int FaceTec_presession_neutral_expression = 0x7f12004e;
        public static int FaceTec_presession_position_face_straight_in_oval = 0x7f12004f;
        public static int FaceTec_presession_remove_dark_glasses = 0x7f120050;
        public static int FaceTec_result_facescan_upload_message = 0x7f120051;
        public static int FaceTec_result_idscan_retry_face_did_not_match_message = 0x7f120053;
        public static int FaceTec_result_idscan_retry_id_not_fully_visible_message = 0x7f120054;
        public static int FaceTec_result_idscan_retry_id_type_not_supported_message = 0x7f120055;
        public static int FaceTec_result_idscan_retry_ocr_results_not_good_enough_message = 0x7f120056;
        public static int FaceTec_result_idscan_skip_or_error_nfc_message = 0x7f120057;
        public static int FaceTec_result_idscan_success_back_side_message = 0x7f120059;
        public static int FaceTec_result_idscan_success_front_side_back_next_message = 0x7f12005b;
        public static int FaceTec_result_idscan_success_front_side_message = 0x7f12005c;
        public static int FaceTec_result_idscan_success_nfc_message = 0x7f12005e;
        public static int FaceTec_result_idscan_success_user_confirmation_message = 0x7f120061;
        public static int FaceTec_result_idscan_unsuccess_message = 0x7f120062;
        public static int FaceTec_result_idscan_upload_message = 0x7f120063;
        public static int FaceTec_result_nfc_upload_message = 0x7f120064;
        public static int FaceTec_result_success_message = 0x7f120065;
        public static int FaceTec_retry_header = 0x7f120066;
        public static int FaceTec_retry_ideal_image_label = 0x7f120067;
        public static int FaceTec_retry_instruction_message_1 = 0x7f120068;
        public static int FaceTec_retry_instruction_message_2 = 0x7f120069;
        public static int FaceTec_retry_instruction_message_3 = 0x7f12006a;
        public static int FaceTec_retry_subheader_message = 0x7f12006f;
        public static int FaceTec_retry_your_image_label = 0x7f120070;
        public static int app_name = 0x7f120090;
    }

    public static final class style {
        private style() {}

        public static int AlertDialogStyle = 0x7f130002;
        public static int AppTheme = 0x7f13000e;
        public static int ProgressDialogStyle = 0x7f13017c;
    }
}
