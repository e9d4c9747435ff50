/*
 * Finds the icon of an installed app for a piece of text. A lazily built singleton loads the
 * whitelist from resources, lowercases it, and snapshots the installed packages once.
 * searchSameDrawable takes the first whitelist name contained in the text. It then looks for a
 * package whose label, or failing that whose package name, contains that name, and returns its
 * unbadged icon or null.
 */
package com.minelix.twofa.Util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;

import com.minelix.twofa.R;

import java.util.List;
import java.util.Locale;

public final class PackageManager 
{
	//Lowercased app names from the whitelist resource
	private final String[] str_whitelist;
	private final android.content.pm.PackageManager manager;
	private static PackageManager packageManager;
	private final List<PackageInfo> packageInfoList;
	
	//Get an instance of the PackageManager
	public static PackageManager getInstance( Context context )
	{
		// Unsynchronized lazy creation. The first context builds the instance, so packages
		// installed later are not in the list.
		if ( packageManager == null )
		{
			packageManager = new PackageManager( context );
		}
		return packageManager;
	}

	private PackageManager( Context context )
	{
		str_whitelist = context.getResources().getStringArray( R.array.package_whitelist );
		
		for ( int i = 0 ; i < str_whitelist.length ; i++ )
		{
			str_whitelist[i] = str_whitelist[i].toLowerCase( Locale.US );
		}
		
		manager = context.getPackageManager();
		packageInfoList = manager.getInstalledPackages( 0 );
	}
	
	public Drawable searchSameDrawable( String str )
	{
		//Convert the strings to lowercase
		str = str.toLowerCase( Locale.US );
		
		//Run the whitelist
		for ( String str_name : str_whitelist )
		{
			// Whitelist order decides: the first entry contained in the text wins, even if a later
			// one also matches.
			if ( str.contains( str_name ) )
			{
				return searchResourceFromAppName( str_name );
			}
		}
		return null;
	}
	
	private Drawable searchResourceFromAppName( String str )
	{
		for ( int i = 0 ; i < packageInfoList.size() ; i++ )
		{
			PackageInfo packageInfo = packageInfoList.get( i );
			
			String str_org = packageInfo.applicationInfo.loadLabel( manager ).toString();
			
			str_org = str_org.toLowerCase( Locale.US );
			
			if ( str_org.contains( str ) )
				return packageInfo.applicationInfo.loadUnbadgedIcon( manager );
		}
		
		// This second pass, on package names, runs only when no label contained the name.
		for ( int i = 0 ; i < packageInfoList.size() ; i++ )
		{
			PackageInfo packageInfo = packageInfoList.get( i );
			
			String str_org = packageInfo.packageName.toLowerCase( Locale.US );
			
			if ( str_org.contains( str ) )
				return packageInfo.applicationInfo.loadUnbadgedIcon( manager );
		}
		return null;
	}
}
