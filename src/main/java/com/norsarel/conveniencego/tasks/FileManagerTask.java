package com.norsarel.conveniencego.tasks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.error.CongoException;
import com.norsarel.conveniencego.congo.model.Company;
import com.norsarel.conveniencego.congo.service.ContentMetaData;
import com.norsarel.conveniencego.congo.service.ICongoService;
import com.norsarel.conveniencego.congo.utils.CongoLog;
import com.norsarel.conveniencego.congo.utils.IOUtils;
import com.norsarel.conveniencego.handler.ManifestDataHandler;
import com.norsarel.conveniencego.model.ImagesManager;
import com.norsarel.conveniencego.util.ManifestData;
import com.norsarel.conveniencego.util.VersionString;
import com.norsarel.conveniencego.util.analytics.CongoAnalytics;
import com.norsarel.conveniencego.util.analytics.CongoAnalyticsConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Downloads the store's menu data, then the content manifest, then the image files that are newer
 * on the server. Broadcasts "Done downloading files" when it finishes. params[1] is the context
 * path and params[2] the id of the progress TextView; params[0] is not read.
 */
public class FileManagerTask extends AsyncTask<Object, Integer, Void> {

	private CongoLog log = CongoLog.getInstance();
	private final String tag = FileManagerTask.class.getSimpleName();

	private Activity activity;
	private CongoContext congoContext;

	/**
	 * Service used to request information from the service layer of the Congo
	 * SDK.
	 */
	private ICongoService congoService;

	/**
	 * This object manages files on the device from which the SDK is running.
	 */
	private IOUtils ioUtils;

	private CongoAnalytics analytics;

	private boolean done;

	/**
	 * Written on the background thread, then read on the UI thread by updateProgress.
	 */
	private int viewId;

	//Thin class to map a few attributes of each file to be downloaded
	private class FileToDownload {
		private String fileName;
		private String filePath;
		private long lastModified;

		public FileToDownload setLastModified(long lastModified) {
			this.lastModified = lastModified;
			return this;
		}

		public long getLastModified() {
			return lastModified;
		}

		public String getFilePath() {
			return filePath;
		}

		public FileToDownload setFilePath(String filePath) {
			this.filePath = filePath;
			return this;
		}

		public String getFileName() {
			return fileName;
		}

		public FileToDownload setFileName(String fileName) {
			this.fileName = fileName;
			return this;
		}
	}

	@Override
	protected Void doInBackground(Object... params) {
		return downloadFiles(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		onDownloadFinished(result);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		updateProgress(values);
	}

	public FileManagerTask(Activity activity) {
		this.activity = activity;
		this.congoContext = CongoContext.getInstance();
		this.done = false;

		this.analytics = CongoAnalytics.getInstance(activity);

		// Obtain an instance of the Congo service for requesting information.
		congoService = congoContext.getCongoService();

		// Obtain an instance of the IOUtils class.
		ioUtils = IOUtils.getInstance(congoContext.getContext());
	}

	protected Void downloadFiles(Object... params) {
		log.traceEntry(tag);

		analytics.startTimer(CongoAnalyticsConfig.CongoTimerName.DOWNLOADING_MANIFEST_FILES, System.currentTimeMillis());

		String contextPath = (String) params[1];
		viewId = (Integer) params[2];

		String serverAddress = congoContext.getBaseUrl();

		SharedPreferences preferences = congoContext.getContext()
				.getSharedPreferences(congoContext.getDownloadPreferenceName(), Context.MODE_PRIVATE);

		Company company = congoContext.getCompany();
		HashMap<String, String> settings = congoContext.getSettings();

		// A company must already be stored in CongoContext, e.g. by CongoGetCompanyTask.
		String companyId = company.getId();

		// Menu data is fetched before the manifest because findFilesToDownload matches image names
		// against congoContext.getMenuData().
		if(settings != null && !settings.isEmpty() && settings.get("StoreKey") != null) {
			downloadMenuData(serverAddress, settings.get("StoreKey"));
		}

		fetchManifest(companyId, serverAddress, contextPath, preferences);

		log.logWarnDetail(tag, "Done downloading files");

		return null;
	}

	/**
	 * Runs even when downloads failed, because errors are caught inside downloadFiles.
	 */
	protected void onDownloadFinished(Void result) {
		super.onPostExecute(result);

		analytics.endTimer(CongoAnalyticsConfig.CongoTimerName.DOWNLOADING_MANIFEST_FILES, System.currentTimeMillis());

		log.logWarnDetail(tag, "Broadcast done" + " with files");

		Intent intent = new Intent("Done downloading files");

		activity.sendBroadcast(intent);

		this.done = true;
	}

	/**
	 * onPostExecute does not run after cancellation, so no "Done downloading files" broadcast is
	 * sent.
	 */
	@Override
	protected void onCancelled() {
		super.onCancelled();

		log.logWarnDetail(tag, "The " + tag + " has been canceled...");
	}

	/**
	 * remaining[0] is the number of files still to download.
	 */
	protected void updateProgress(final Integer... remaining) {
		this.activity.runOnUiThread(new Runnable() {
			public void run() {
				String msg = activity.getResources().getString(R.string.congo_please_wait) + "\n"
						+ activity.getResources().getString(R.string.congo_downloading_files) + "\n"
						+ remaining[0]
						+ " " + activity.getResources().getString(R.string.congo_remaining);

				TextView text = (TextView) activity.findViewById(viewId);

				if (text != null) {
					text.setText(msg);
				}
			}
		});
	}

	private void downloadMenuData(String serverAddress, String storeKey) {
		log.traceEntry(tag);

		InputStream is = null;
		FileOutputStream fos = null;
		FileInputStream fis = null;
		File file = null;

		try {

			// Request the menu configuration from the service.
			is = congoService.getMenuConfiguration(storeKey, VersionString.getVersionPath(), VersionString.nextId());

			// Working out where to store the menu data.
			String menuDataDir = ioUtils.joinPath(new String[] {
					congoContext.getContext().getCacheDir().getAbsolutePath(),
					congoContext.getDefaultCompanyId(), storeKey });

			// Create the directory structure needed to store the menu
			// data.
			ioUtils.createDirectoriesFromPath(true, menuDataDir);

			// The file lives under cacheDir/defaultCompanyId/storeKey and is overwritten on each
			// call, not appended to.
			file = new File(menuDataDir, "menu_data.xml");

			// Create the stream to write the menu data to the file system.
			fos = new FileOutputStream(file, false);

			// Write the menu data to the file system.
			ioUtils.copyStream(is, fos);

			// Open the file we just wrote the menu data to.
			fis = new FileInputStream(file);

			// Parses the copy just written to disk rather than the network stream.
			MenuParsingTask parser = new MenuParsingTask(fis);

			// Parse the menu data.
			parser.run();

			// If parsing succeeded, store the data for retrieval later.
			if(parser.isDone() && !parser.isFailed()) {
				congoContext.setMenuData(parser.getMenuData());
			} else {
				// On a parse failure the previous menu data stays in CongoContext.
				throw new Exception("Error attempting to parse menu data!");
			}

		} catch (Exception e) {

			// Every failure here is only logged, and the manifest download still goes ahead.
			Log.e(tag, "Error getting data from HttpGet", e);
		}  finally{
			// Pre-emptively close the streams.
			ioUtils.closeInputStream(is);
			ioUtils.closeOutputStream(fos);
			ioUtils.closeInputStream(fis);
		}
	}

	/**
	 * Returns null, not an empty list, when nothing needs downloading. Only names ending in ".png"
	 * or ".jpg" (case-sensitive) are considered.
	 */
	private List<FileToDownload> findFilesToDownload(String serverAddress, List<String> remoteFilesList, List<String> localMenuFiles, ManifestData manifestData, String contextPath, String companyId) {
		this.log.traceEntry(tag);

		this.log.logWarnDetail(tag, "Identifying files that need to be downloaded");

		List<FileToDownload> filesToDownload = null;

		//Checks which files need to be downloaded.
		for (String remoteFileName : remoteFilesList) {

			this.log.logWarnDetail(tag, remoteFileName);

			//Check if the remote file is an image.
			int fileNameLength = remoteFileName.length();
			String elementExtension = remoteFileName.substring(fileNameLength - 4, fileNameLength);

			if (elementExtension.equals(".png") || elementExtension.equals(".jpg")) {

				//Check if the file is a menu data file.
				boolean inMenu = false;
				for (String menuFileName : localMenuFiles) {
					if (remoteFileName.equals(menuFileName)) {
						this.log.logWarnDetail(tag, remoteFileName + " == " + menuFileName + " -->  inMenu!");
						inMenu = true;
					}
				}

				//Building the path where the file needs to be written to.
				String pathToFile = "";

				// Branded images go to fixed names whatever their own extension, e.g.
				// "home_background.png" goes to contextPath/companyId/background.jpg. "background"
				// is checked first, so a name containing both words counts as a background.
				if (remoteFileName.contains("background")) {
					pathToFile = contextPath + "/" + companyId
							+ "/background.jpg";
				} else if (remoteFileName.contains("header")) {
					pathToFile = contextPath + "/" + companyId
							+ "/header.png";
				} else if (remoteFileName.contains("start_screen")) {
					pathToFile = contextPath + "/" + companyId
							+ "/start_screen.png";
				} else if (inMenu) {
					// Menu images keep their own name under the company folder, and only if their
					// canonical path stays inside it. A name like "../x.png" is skipped.
					String companyFolder = contextPath + "/" + companyId;
					String menuFilePath = companyFolder + "/" + remoteFileName;
					if (isInsideFolder(companyFolder, menuFilePath)) {
						pathToFile = menuFilePath;
					} else {
						this.log.logWarnDetail(tag, "Skipping " + remoteFileName + ", path is outside " + companyFolder);
					}
				}

				//Check if the same image is already available on the device.
				ImagesManager im = ImagesManager.getInstance(activity);
				// An image already loaded as a resource or drawable is never downloaded, even if
				// the server copy is newer.
				boolean localFileExists = false;

				if ((remoteFileName.contains("background")
						&& (im.getBrandedBackgroundRes() != 0 || im
						.getBackgroundDrawable() != null))
						|| (remoteFileName.contains("header") && (im
						.getHeaderRes() != 0 || im
						.getHeaderDrawable() != null))
						|| (remoteFileName.contains("start_screen") && (im
						.getStartScreenRes() != 0 || im
						.getStartScreenDrawable() != null))) {

					localFileExists = true;
				}

				if (localFileExists) {
					this.log.logWarnDetail(tag, "Already loaded... " + pathToFile);
				}

				// An empty path means the image is neither branded nor in the menu, or fell
				// outside the folder.
				if (!pathToFile.equals("")) {

					JSONObject fileJSON = manifestData.getManifest(remoteFileName);
					//Check if file needs to be downloaded.
					if (!localFileExists) {
						try {
							long uploadTime = fileJSON.getLong("UploadTime");

							long lastModified = ioUtils.getLastModified(pathToFile);
							this.log.logInfo(tag, "lastModified = " + new Date(
									lastModified) + ", manifestTime = " + new Date(uploadTime));

							// Equal times also count as needing a download.
							if (lastModified <= uploadTime) {
								if(filesToDownload == null) {
									filesToDownload = new ArrayList<FileToDownload>();
								}

								filesToDownload.add(
										new FileToDownload().setFileName(remoteFileName).
												setFilePath(pathToFile).setLastModified(lastModified));
							}

						} catch (JSONException e) {
							// If there is a problem getting the upload time,
							// assume that we should download the file.
							this.log.logWarn(tag,"Error getting upload time from JSON object, " +
									"so assuming download needed");


							// Without an UploadTime the entry keeps lastModified 0, so
							// downloadFile writes it for any server date at or after the epoch.
							if(filesToDownload == null) {
								filesToDownload = new ArrayList<FileToDownload>();
							}

							filesToDownload.add(new FileToDownload().setFileName(remoteFileName)
									.setFilePath(pathToFile));
						}
					}
				}
			}
			// Cancellation is checked after each manifest entry.
			if(this.isCancelled()) {
				break;
			}
		}
		log.traceEntry(tag);

		return filesToDownload;
	}

	/**
	 * Canonical paths resolve ".." and symlinks. The trailing separator stops "/a/b" from matching
	 * "/a/bc/x.png". An IOException counts as outside.
	 */
	private boolean isInsideFolder(String baseFolder, String path) {
		try {
			String base = new File(baseFolder).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * serverAddress is joined directly to "GetContentManifest", so it must end with its own
	 * separator.
	 */
	private void fetchManifest(String companyId, String serverAddress, String contextPath, SharedPreferences preferences) {

		StringBuilder sb = new StringBuilder();
		sb.append(serverAddress);
		sb.append("GetContentManifest");
		sb.append("?Company=");
		sb.append(companyId);
		sb.append("&SequenceNumber=");
		sb.append(VersionString.nextId());

		String string = sb.toString();

		DefaultHttpClient httpClient = new DefaultHttpClient();

		log.logDebug(tag, "Getting File URL - " + string);

		HttpGet request = new HttpGet(string);

		request.addHeader("Accept", "application/xml");

		//Adding in the host.
		if (congoContext.getHostHeader() != null) {
			request.addHeader("Host", congoContext.getHostHeader());
		}

		String version = VersionString.getVersionPath();

		// Prefix the system user agent with the version.
		String receivedAgent = System.getProperty("http.agent");
		String userAgent = version + receivedAgent;

		httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, userAgent);

		try {

			HttpResponse response = httpClient.execute(request);
			int responseCode = response.getStatusLine().getStatusCode();

			if(responseCode == HttpStatus.SC_OK) {

				HttpEntity entity = response.getEntity();

				if (entity != null) {
					// Create a new SAX parser to parse the response from the server.
					SAXParserFactory factory = SAXParserFactory.newInstance();
					SAXParser parser = factory.newSAXParser();
					// The entity features below must be set before parse() to take effect.
					XMLReader xmlReader = parser.getXMLReader();

					// Do not resolve external entities.
					xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

					ManifestDataHandler manifestParser = new ManifestDataHandler();

					xmlReader.setContentHandler(manifestParser);

					InputStream inputStream = entity.getContent();

					InputSource inputSource = new InputSource(inputStream);

					// Perform the parsing of the input stream.
					xmlReader.parse(inputSource);

					ManifestData manifestData = manifestParser.getManifestData();

					Long lastDownloaded = preferences.getLong("lastDownload", 0);

					List<FileToDownload> filesToDownload = findFilesToDownload(serverAddress,
							manifestData.getFileNames(),congoContext.getMenuData().getMenuNames(),
							manifestData, contextPath, companyId);

					if(filesToDownload != null) {
						int numberOfFiles = filesToDownload.size();
						// Progress goes total first, then one less after each file, e.g. 3 files
						// give 3, 2, 1, 0.
						publishProgress(numberOfFiles);
						for (FileToDownload file : filesToDownload) {
							// A CongoException from one file reaches the outer catch, so the
							// remaining files are not attempted.
							downloadFile(serverAddress, companyId, file.getFileName(),
									file.getFilePath(), file.getLastModified(), 0);
							publishProgress(--numberOfFiles);
							if(this.isCancelled()) {
								break;
							}
						}
					}
				}
			} else {
				// A non-200 reply is only logged; the task still completes and broadcasts that it
				// is done.
				this.log.logDebug(tag, "Error " + responseCode  + " while retrieving manifest from " + string);
			}
		} catch (Exception e) {
			this.log.logError(tag, "Error Getting Files... ", e);
		}
	}

	/**
	 * Performs the downloading of a file from the congo service.
	 *
	 * @param serverAddress
	 *            the server address, only used for logging.
	 * @param companyId
	 *            used to request the file.
	 * @param remoteFileName
	 *            the name of the file to download.
	 * @param pathToFile
	 *            the local path of the file.
	 * @param lastModified
	 *            the last modified time of the local file.
	 * @param currentAttempt
	 *            the download attempt number; not used.
	 * @throws CongoException
	 *             if the file could not be downloaded.
	 */
	private void downloadFile(String serverAddress, String companyId, String remoteFileName, String pathToFile, long lastModified, int currentAttempt) throws CongoException {
		// currentAttempt is not read. The file is written only if the local time is not later than
		// the server's.
		log.traceEntry(tag);

		// The instance of the ContentMetaData used to hold the downloaded
		// information and its meta data.
		ContentMetaData contentMetaData = null;

		// When writing the content to the file system, use a reference to the
		// java InputStream.
		InputStream writeMe = null;

		try {
			log.logDebug(tag,"serverAddress " + serverAddress + ", companyCode = " + companyId
					+ ", filepath = " + pathToFile + ", lastModified = " + new Date(lastModified));

			contentMetaData = congoService.getContent(companyId, remoteFileName, VersionString.getVersionPath(), VersionString.nextId());

			writeMe = contentMetaData.getContent();
			log.logInfo(tag, "uploadDate = " + contentMetaData.getLastModified());

			if (writeMe == null) {
				// A missing stream is treated as a failed download and propagates to the caller.
				throw new CongoException("Error getting content from the CongoService");
			}

			// If the file we downloaded has been updated since we last
			// downloaded it, store the file.
			if (lastModified <= contentMetaData.getLastModified().getTime()) {
				// Write the downloaded file to the device's file system.
				ioUtils.writeStreamToFile(writeMe, pathToFile);
				// Set the date modified to be the same as the downloaded file's date modified.
				File savedFile = new File(pathToFile);
				if ((savedFile != null) && savedFile.exists()) {
					log.logInfo(tag,
							"Setting time stamp on file '" + pathToFile
									+ "': " + contentMetaData.getLastModified()
					);
					// Stamping the file with the server time makes later comparisons use the
					// server clock, not the device clock.
					savedFile.setLastModified(contentMetaData.getLastModified().getTime());
				}
			} else {
				log.logInfo(tag, "Not downloading because file is up-to-date");
			}

		} catch (IOException e) {
			// Only IOException is wrapped; CongoException and runtime exceptions propagate
			// unchanged.
			throw new CongoException("Error saving the file to disk", e);
		} finally {
			// Ensure we always close the stream, even when an error occurs.
			ioUtils.closeInputStream(writeMe);
			log.traceExit(tag);
		}
	}
}
