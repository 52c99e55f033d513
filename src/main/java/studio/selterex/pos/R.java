package studio.selterex.pos;

public final class R {
    private R() {}

    public static final class color {
        public static int canvas = 0x7f05002b;
        public static int paper = 0x7f050044;
        private color() {}
    }

    public static final class drawable {
        public static int ax_mark = 0x7f07004f;
        private drawable() {}
        public static int caffe_avokado_passion = 0x7f070058;
        public static int caffe_bjornbar_citron = 0x7f070059;
        public static int caffe_blabar_banan = 0x7f07005a;
        public static int caffe_havtorn_morot = 0x7f07005b;
        public static int caffe_jordgubbe_kokos = 0x7f07005c;
        public static int caffe_jordgubbe_mango = 0x7f07005d;
        public static int caffe_mango_avokado = 0x7f07005e;
        public static int caffe_mango_ingefara = 0x7f07005f;
        public static int caffe_mango_kokos = 0x7f070060;
        public static int caffe_mango_passion = 0x7f070061;
    }

    public static final class font {
        private font() {}
        public static int cabinet_medium = 0x7f080000;
        public static int cabinet_semibold = 0x7f080001;
        public static int switzer_medium = 0x7f080002;
        public static int switzer_regular = 0x7f080003;
        public static int switzer_semibold = 0x7f080004;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 0x7f0d0000;
    }

    public static final class string {
        public static int action_charge = 0x7f0f001b;
        public static int action_new_sale = 0x7f0f001c;
        public static int action_sync = 0x7f0f001d;
        public static int action_try_again = 0x7f0f001e;
        public static int app_name = 0x7f0f0020;
        public static int cancel = 0x7f0f0029;
        public static int cart_added = 0x7f0f002a;
        public static int cart_clear = 0x7f0f002b;
        public static int cart_empty = 0x7f0f002c;
        public static int cart_title = 0x7f0f002d;
        public static int close = 0x7f0f002e;
        public static int error_no_bluetooth = 0x7f0f0035;
        public static int error_no_intent = 0x7f0f0036;
        public static int error_no_location = 0x7f0f0037;
        public static int error_no_reader = 0x7f0f0038;
        public static int error_payment = 0x7f0f0039;
        public static int error_reader_stopped = 0x7f0f003a;
        public static int error_unreachable = 0x7f0f003b;
        public static int error_unsettled = 0x7f0f003c;
        public static int from_price = 0x7f0f003d;
        public static int key_decimal = 0x7f0f0040;
        public static int key_delete = 0x7f0f0041;
        public static int pair_invalid = 0x7f0f0086;
        public static int pair_paste = 0x7f0f0087;
        public static int pair_scan = 0x7f0f0088;
        public static int pair_title = 0x7f0f0089;
        public static int paste_confirm = 0x7f0f008a;
        public static int paste_field = 0x7f0f008b;
        public static int paste_sample = 0x7f0f008c;
        public static int paste_title = 0x7f0f008d;
        public static int qty_add = 0x7f0f008e;
        public static int qty_remove = 0x7f0f008f;
        public static int reader = 0x7f0f0092;
        public static int reader_finding = 0x7f0f0093;
        public static int reader_none = 0x7f0f0094;
        public static int reader_unpair = 0x7f0f0095;
        public static int reader_unpair_note = 0x7f0f0096;
        public static int sold_out = 0x7f0f0099;
        public static int status_confirming = 0x7f0f009e;
        public static int status_connecting = 0x7f0f009f;
        public static int status_failed = 0x7f0f00a0;
        public static int status_paid = 0x7f0f00a1;
        public static int status_present = 0x7f0f00a2;
        public static int total = 0x7f0f00a8;
        private string() {}
    }

    public static final class style {
        public static int Theme_AxiePos = 0x7f10010f;
        private style() {}
    }

    public static final class xml {
        private xml() {}
        public static int backup_rules = 0x7f120000;
        public static int network_security_config = 0x7f120001;
    }
}
