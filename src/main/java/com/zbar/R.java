package com.zbar;

public final class R {
  public static final class id {
    public static final int capture_container=0x7f0e024f;
    public static final int capture_preview=0x7f0e0250;
    public static final int capture_crop_view=0x7f0e0252;
    public static final int capture_scan_line=0x7f0e0253; // 中间的 scanLine
    public static final int capture_restart_scan=0x7f0e0257; //重扫功能
    public static final int capture_mask_top=0x7f0e0251;      // 扫描框外的阴影部分 begin
    public static final int capture_mask_left=0x7f0e0255;
    public static final int capture_mask_bottom=0x7f0e0254;
    public static final int capture_mask_right=0x7f0e0256;   // 扫描框外的阴影部分 end
    public static final int capture_scan_result=0x7f0e0258; //扫描结果
  }
  public static final class drawable {
    public static final int icon=0x7f0201d6;
    public static final int icon_back=0x7f0201d7;
    public static final int icon_light=0x7f0201d8;
    public static final int icon_light_hover=0x7f0201d9;
    public static final int qr_code_bg=0x7f020218;
    public static final int scan_line=0x7f02022d;
    public static final int shadow=0x7f02024b;
  }
  public static final class layout {
    public static final int capture_activity=0x7f04007c;
  }
  public static final class raw {
    public static final int beep=0x7f060001;
  }
  public static final class string {
    public static final int app_name=0x7f070089;
    public static final int  no_camera_permission=0x7f070438;
  }
}
