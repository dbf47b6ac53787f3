package com.zaltaza.a3k;

import android.content.Context;
import android.text.TextUtils;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;

import org.json.JSONObject;

/**
 * Builds the TransferUtility for the log uploads from res/raw/awsconfiguration.json (section
 * S3TransferUtility/Default: Bucket, Region, AccessKey, SecretKey, Endpoint). An empty Endpoint
 * uses the region's own; the system property aws.s3.endpoint, when set, points the client at
 * another S3-compatible server with path-style access.
 */
public class Util {

	public TransferUtility getTransferUtility(Context context) {
		AWSConfiguration awsConfiguration = new AWSConfiguration(context);
		JSONObject config = awsConfiguration.optJsonObject("S3TransferUtility");
		AmazonS3Client s3Client = new AmazonS3Client(
				new BasicAWSCredentials(config.optString("AccessKey"), config.optString("SecretKey")),
				Region.getRegion(Regions.fromName(config.optString("Region"))));
		String endpoint = System.getProperty("aws.s3.endpoint", config.optString("Endpoint"));
		TransferUtility transferUtility = TransferUtility.builder()
				.context(context.getApplicationContext())
				.s3Client(s3Client)
				.awsConfiguration(awsConfiguration)
				.build();
		// The builder sets the region on the client, which resets its endpoint, so the endpoint
		// is set after build.
		if (!TextUtils.isEmpty(endpoint)) {
			s3Client.setEndpoint(endpoint);
			s3Client.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
		}
		return transferUtility;
	}
}
