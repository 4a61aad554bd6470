package mx.com.bradanex.bn3.app;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int ic_launcher_background = 0x7f0600cf;
  }

  public static final class drawable {
    private drawable() {}

    public static int ic_notification_icon = 0x7f080151;
    public static int node_modules_reactnavigation_drawer_lib_module_views_assets_toggledrawericon = 0x7f0801e5;
    public static int node_modules_reactnavigation_elements_lib_module_assets_backicon = 0x7f0801e6;
    public static int node_modules_reactnavigation_elements_lib_module_assets_backiconmask = 0x7f0801e7;
    public static int node_modules_reactnavigation_elements_lib_module_assets_clearicon = 0x7f0801e8;
    public static int node_modules_reactnavigation_elements_lib_module_assets_closeicon = 0x7f0801e9;
    public static int node_modules_reactnavigation_elements_lib_module_assets_searchicon = 0x7f0801ea;
    public static int rn_edit_text_material = 0x7f0801fc;
    public static int src_assets_images_apartment = 0x7f0801ff;
    public static int src_assets_images_appicon = 0x7f080200;
    public static int src_assets_images_auth_avatarregistrations = 0x7f080201;
    public static int src_assets_images_authbackground = 0x7f080202;
    public static int src_assets_images_avataradmin = 0x7f080203;
    public static int src_assets_images_avatarbettyhappy = 0x7f080204;
    public static int src_assets_images_avatarbettynormal = 0x7f080205;
    public static int src_assets_images_avatarbettysad = 0x7f080206;
    public static int src_assets_images_avatarbettysmile = 0x7f080207;
    public static int src_assets_images_avatarbettysurprise = 0x7f080208;
    public static int src_assets_images_avatarbettyworry = 0x7f080209;
    public static int src_assets_images_backgroundblue = 0x7f08020a;
    public static int src_assets_images_badgeplane = 0x7f08020b;
    public static int src_assets_images_betterwarelogo = 0x7f08020c;
    public static int src_assets_images_betterwarelogobase = 0x7f08020d;
    public static int src_assets_images_boxreturns = 0x7f08020e;
    public static int src_assets_images_cajaderegalo = 0x7f08020f;
    public static int src_assets_images_cajaderegaloicon = 0x7f080210;
    public static int src_assets_images_cardspattern = 0x7f080211;
    public static int src_assets_images_catalog = 0x7f080212;
    public static int src_assets_images_classificationmaster = 0x7f080213;
    public static int src_assets_images_confignotifications = 0x7f080214;
    public static int src_assets_images_confirmation = 0x7f080215;
    public static int src_assets_images_credit = 0x7f080216;
    public static int src_assets_images_digitalcontact2xgrayscale = 0x7f080217;
    public static int src_assets_images_digitalstore_createdigitalstore = 0x7f080218;
    public static int src_assets_images_dsman = 0x7f080219;
    public static int src_assets_images_dswoman = 0x7f08021a;
    public static int src_assets_images_emptybox = 0x7f08021b;
    public static int src_assets_images_house = 0x7f08021c;
    public static int src_assets_images_huelladactilar = 0x7f08021d;
    public static int src_assets_images_idfacial = 0x7f08021e;
    public static int src_assets_images_imgmantenimiento = 0x7f08021f;
    public static int src_assets_images_insights_monitoring_bnorderstatusdelivered = 0x7f080220;
    public static int src_assets_images_insights_monitoring_bnorderstatusdelivering = 0x7f080221;
    public static int src_assets_images_insights_monitoring_bnorderstatusdetained = 0x7f080222;
    public static int src_assets_images_insights_monitoring_bnorderstatuspartial = 0x7f080223;
    public static int src_assets_images_insights_monitoring_bnorderstatusprocessing = 0x7f080224;
    public static int src_assets_images_insights_monitoring_bnorderstatusreceived = 0x7f080225;
    public static int src_assets_images_insights_monitoring_bnorderstatusrejected = 0x7f080226;
    public static int src_assets_images_insights_monitoring_bnorderstatussupplied = 0x7f080227;
    public static int src_assets_images_insights_monitoring_bnorderstatusunsupplied = 0x7f080228;
    public static int src_assets_images_insights_performance_bn3lineageinfo = 0x7f080229;
    public static int src_assets_images_interchangeboxes = 0x7f08022a;
    public static int src_assets_images_mastercardlogofill = 0x7f08022b;
    public static int src_assets_images_mastercardlogooutline = 0x7f08022c;
    public static int src_assets_images_office = 0x7f08022d;
    public static int src_assets_images_onlinepayment_mastercardbrand = 0x7f08022e;
    public static int src_assets_images_onlinepayment_openpayheaderbackground = 0x7f08022f;
    public static int src_assets_images_onlinepayment_openpaylogo = 0x7f080230;
    public static int src_assets_images_onlinepayment_visabrand = 0x7f080231;
    public static int src_assets_images_opportunitiescatalog_bncirclelevelicon = 0x7f080232;
    public static int src_assets_images_opportunitiescatalog_bndiamondicon = 0x7f080233;
    public static int src_assets_images_patterngray = 0x7f080234;
    public static int src_assets_images_patternwhite = 0x7f080235;
    public static int src_assets_images_pb = 0x7f080236;
    public static int src_assets_images_puntosbwimg = 0x7f080237;
    public static int src_assets_images_redeem_bateriapbamarillo = 0x7f080238;
    public static int src_assets_images_redeem_bateriapbazul = 0x7f080239;
    public static int src_assets_images_redeem_bateriapbblanco = 0x7f08023a;
    public static int src_assets_images_redeem_bateriapbrojo = 0x7f08023b;
    public static int src_assets_images_registrations_confirmationheaderbackground = 0x7f08023c;
    public static int src_assets_images_registrations_contactdataheaderbackground = 0x7f08023d;
    public static int src_assets_images_registrations_documentsheaderbackground = 0x7f08023e;
    public static int src_assets_images_registrations_generaldataheaderbackground = 0x7f08023f;
    public static int src_assets_images_registrations_registrationsheaderbackground = 0x7f080240;
    public static int src_assets_images_shipmentconfirmation = 0x7f080241;
    public static int src_assets_images_spinner = 0x7f080242;
    public static int src_assets_images_topbg = 0x7f080243;
    public static int src_assets_images_triangleblue = 0x7f080244;
    public static int src_assets_images_trianglegray = 0x7f080245;
    public static int src_assets_images_tutorialvideo = 0x7f080246;
    public static int src_assets_images_update_app = 0x7f080247;
    public static int src_assets_images_videobutton = 0x7f080248;
    public static int src_assets_images_videoplaceholder = 0x7f080249;
    public static int src_assets_images_videoplayer = 0x7f08024a;
    public static int src_assets_images_visalogofill = 0x7f08024b;
    public static int src_assets_images_visalogooutline = 0x7f08024c;
    public static int src_assets_images_webprospects_deliveryprogrambanner = 0x7f08024d;
    public static int src_assets_images_welcome = 0x7f08024e;
    public static int src_assets_images_wrdbg = 0x7f08024f;
  }

  public static final class integer {
    private integer() {}

    public static int react_native_dev_server_port = 0x7f0b0047;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 0x7f0f0000;
    public static int ic_launcher_foreground = 0x7f0f0001;
    public static int ic_launcher_round = 0x7f0f0002;
  }

  public static final class raw {
    private raw() {}

    public static int keep = 0x7f110002;
    public static int root_cert = 0x7f110007;
  }

  public static final class string {
    private string() {}

    public static int AMPLITUDE_KEY = 0x7f120000;
    public static int CREDIT_DISABLED = 0x7f120001;
    public static int ENV = 0x7f120002;
    public static int NOTIFICATIONS_DISABLED = 0x7f120071;
    public static int PPR_DISABLED = 0x7f120072;
    public static int app_name = 0x7f120090;
    public static int build_config_package = 0x7f120098;
    public static int default_web_client_id = 0x7f1200f0;
    public static int facebook_app_id = 0x7f120142;
    public static int facebook_client_token = 0x7f120143;
    public static int fb_login_protocol_scheme = 0x7f120144;
    public static int gcm_defaultSenderId = 0x7f12014d;
    public static int google_api_key = 0x7f120151;
    public static int google_app_id = 0x7f120152;
    public static int google_crash_reporting_api_key = 0x7f120153;
    public static int google_storage_bucket = 0x7f120154;
    public static int project_id = 0x7f1201d4;
    public static int react_native_dev_server_ip = 0x7f1201d6;
  }

  public static final class style {
    private style() {}

    public static int AppTheme = 0x7f13000e;
  }

  public static final class xml {
    private xml() {}

    public static int network_security_config = 0x7f150003;
  }
}
