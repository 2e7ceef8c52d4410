// Stand-in for the AppLovin SDK's com.applovin.sdk.AppLovinSdkConfiguration: what initialize answers with.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
