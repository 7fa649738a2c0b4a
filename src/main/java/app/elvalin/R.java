package app.elvalin;

public final class R {
    private R() {}

    public static final class color {
        private color() {}
        public static int background = 2130837506;
        public static int black = 2130837507;
        public static int brand_primary = 2130837508;
        public static int brand_primary_dark = 2130837509;
        public static int on_background = 2130837514;
        public static int splash_bg = 2130837515;
        public static int surface = 2130837516;
        public static int white = 2130837519;
    }

    public static final class drawable {
        private drawable() {}
        public static int ic_launcher_background = 2130968585;
        public static int ic_launcher_foreground = 2130968586;
        public static int ic_splash_logo = 2130968587;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 2131230720;
        public static int ic_launcher_round = 2131230721;
    }

    public static final class string {
        private string() {}
        public static int about = 2131296256;
        public static int account = 2131296257;
        public static int action_back = 2131296263;
        public static int add = 2131296258;
        public static int add_a_tip = 2131296259;
        public static int add_address = 2131296260;
        public static int add_item = 2131296261;
        public static int all_kitchens = 2131296262;
        public static int api_base_url = 2131296426;
        public static int app_name = 2131296264;
        public static int app_tagline = 2131296265;
        public static int apply = 2131296266;
        public static int apply_coupon = 2131296267;
        public static int arriving_in = 2131296268;
        public static int bestseller = 2131296269;
        public static int bill_details = 2131296270;
        public static int browse_kitchens = 2131296271;
        public static int call = 2131296272;
        public static int cancel_order = 2131296280;
        public static int cart = 2131296281;
        public static int cart_conflict_body = 2131296273;
        public static int cart_empty = 2131296282;
        public static int cart_empty_body = 2131296283;
        public static int change = 2131296284;
        public static int checkout = 2131296285;
        public static int close = 2131296286;
        public static int continue_as_guest = 2131296289;
        public static int copy = 2131296290;
        public static int coupons = 2131296291;
        public static int create_account = 2131296292;
        public static int customise = 2131296293;
        public static int deliver_to = 2131296296;
        public static int delivery_address = 2131296297;
        public static int delivery_fee = 2131296298;
        public static int discount = 2131296299;
        public static int email_address = 2131296301;
        public static int email_or_phone = 2131296302;
        public static int favorites = 2131296303;
        public static int featured_kitchens = 2131296304;
        public static int free = 2131296305;
        public static int full_name = 2131296306;
        public static int get_started = 2131296307;
        public static int have_account = 2131296308;
        public static int help_support = 2131296309;
        public static int item_total = 2131296312;
        public static int keep_cart = 2131296310;
        public static int live_tracking = 2131296313;
        public static int loading = 2131296314;
        public static int log_out = 2131296315;
        public static int login_subtitle = 2131296316;
        public static int menu = 2131296374;
        public static int min_to_deliver = 2131296375;
        public static int my_addresses = 2131296376;
        public static int my_orders = 2131296377;
        public static int next = 2131296379;
        public static int no_account = 2131296380;
        public static int no_orders = 2131296381;
        public static int no_orders_body = 2131296382;
        public static int onboarding_body_1 = 2131296384;
        public static int onboarding_body_2 = 2131296385;
        public static int onboarding_body_3 = 2131296386;
        public static int onboarding_title_1 = 2131296387;
        public static int onboarding_title_2 = 2131296388;
        public static int onboarding_title_3 = 2131296389;
        public static int order_details = 2131296390;
        public static int order_on_the_way = 2131296391;
        public static int order_placed = 2131296392;
        public static int order_placed_body = 2131296393;
        public static int orders = 2131296394;
        public static int packaging = 2131296395;
        public static int password = 2131296396;
        public static int pay_cod = 2131296397;
        public static int pay_online = 2131296398;
        public static int pay_wallet = 2131296399;
        public static int payment_method = 2131296400;
        public static int phone_number = 2131296401;
        public static int place_order = 2131296402;
        public static int popular_near_you = 2131296403;
        public static int proceed_to_pay = 2131296404;
        public static int profile = 2131296405;
        public static int rating_count = 2131296408;
        public static int recommended = 2131296409;
        public static int refer_earn = 2131296410;
        public static int referral_code_optional = 2131296411;
        public static int register_subtitle = 2131296412;
        public static int remove = 2131296413;
        public static int reorder = 2131296414;
        public static int replace_cart = 2131296406;
        public static int retry = 2131296415;
        public static int save = 2131296416;
        public static int search_hint = 2131296417;
        public static int see_all = 2131296418;
        public static int share_invite = 2131296420;
        public static int sign_in = 2131296421;
        public static int sign_up = 2131296422;
        public static int skip = 2131296423;
        public static int something_wrong = 2131296424;
        public static int start_new_cart = 2131296425;
        public static int taxes = 2131296431;
        public static int tip = 2131296433;
        public static int to_pay = 2131296434;
        public static int track_order = 2131296437;
        public static int use_wallet = 2131296438;
        public static int veg_only = 2131296439;
        public static int view_order = 2131296440;
        public static int wallet = 2131296441;
        public static int wallet_balance = 2131296442;
        public static int wallet_used = 2131296443;
        public static int welcome_back = 2131296444;
        public static int whats_on_your_mind = 2131296445;
        public static int your_cart = 2131296446;
        public static int your_referral_code = 2131296447;
        public static int your_rider = 2131296448;
    }

    public static final class style {
        private style() {}
        public static int Theme_ElvaLin = 2131361809;
        public static int Theme_ElvaLin_Splash = 2131361810;
    }
}
