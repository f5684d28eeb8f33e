package com.milarix.engine.framework;

public final class R {
		   public static final class drawable {
		     public static final int ic_launcher = 0x7f0200e0;

		   }
		   
		   public static final class string {
		     public static final int app_name = 0x7f0800e0;


		   }
		   
		   public static final class style {
			   public static final int AppBaseTheme = 0x7f090023;
		     public static final int AppTheme = 0x7f090024;
		   }

}
