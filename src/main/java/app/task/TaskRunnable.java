/*
 * Runs one of several small jobs, chosen by kind, and casts target, argument and extra to the
 * types that kind expects. The jobs deliver errors to callbacks, run blocking API calls and post
 * their outcomes to the main executor, show feedback toasts, and decode, rotate and save a profile
 * image. Others start emoji font loading and end a view transition. A caller must pair each kind
 * with matching objects, or the casts throw ClassCastException.
 */
package app.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.lifecycle.ObjectHolder;
import androidx.room.BundledTask;

import com.melteto.deeptrans.R;
import com.melteto.deeptrans.data.remote.ErrorMapper;
import com.melteto.deeptrans.model.dto.AccountApiResponse;
import com.melteto.deeptrans.model.dto.TranslateResponse;
import com.melteto.deeptrans.ui.profile.FeedbackActivity;
import com.melteto.deeptrans.ui.profile.ProfileActivity;

import deferred.DeferredTask;

import emoji.EmojiFontCallback;
import emoji.EmojiFontProvider;

import emojiloader.EmojiInitializer;
import emojiloader.EmojiLoader;
import emojiloader.EmojiLoaderCallback;
import emojiloader.EmojiMetadataLoader;

import font.FontResult;

import fragment.TransitionController;
import fragment.ViewTransitionTask;

import app.profile.handlers.HistoryUpdateTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.translate.ErrorType;
import app.translate.TranslationResult;

import app.tts.TranslationRepository;

import translate.TranslateJob;
import translate.TranslateViewModel;

import util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicReference;

public final class TaskRunnable implements Runnable {
	/**
	 * Kinds 0 to 8 have their own cases; any other value ends a view transition.
	 */
	public final int kind;

	public final Object target;
	public final Object argument;
	public final Object extra;

	public TaskRunnable(Object target, Object argument, Object extra, int kind) {
		this.kind = kind;
		this.target = target;
		this.argument = argument;
		this.extra = extra;
	}

	@Override
	public final void run() {
		switch (kind) {
			case 0: {
				// Kind 0 forwards an error and its message to TaskCallback.onError.
				TaskCallback listener = (TaskCallback) target;
				ErrorType error = (ErrorType) argument;
				String message = (String) extra;
				listener.onError(error, message);
				return;
			}

			case 1: {
				// Kind 1 runs the account call synchronously on the current thread and leaves
				// target unused. A successful body is posted to the main executor, and each
				// failure goes to ObjectHolder.postFeedbackError with a mapped ErrorType.
				Call call = (Call) argument;
				ObjectHolder callback = (ObjectHolder) extra;
				try {
					Response response = call.execute();
					if (response.isSuccessful()) {
						AccountApiResponse body = (AccountApiResponse) response.body();
						// A successful HTTP status with no body counts as a server error.
						if (body == null) {
							ObjectHolder.postFeedbackError(callback, ErrorType.SERVER, null);
						} else if (body.isSuccess()) {
							TranslationRepository.mainExecutor().execute(new BundledTask(callback, 5, body));
						} else {
							ErrorType error = ErrorMapper.mapBusinessCode(body.getCodeText());
                     ObjectHolder.postFeedbackError(callback, error, body.getMessage());
						}
					} else {
						ErrorType error = ErrorMapper.mapHttpCode(response.code());
						ObjectHolder.postFeedbackError(callback, error, null);
					}
				} catch (IOException e) {
					ErrorType error = ErrorMapper.mapThrowable(e);
					ObjectHolder.postFeedbackError(callback, error, null);
				} catch (RuntimeException e) {
					// Runtime exceptions become UNKNOWN instead of escaping the thread.
					ErrorType error = ErrorType.UNKNOWN;
					ObjectHolder.postFeedbackError(callback, error, null);
				}
				return;
			}

			case 2: {
				// Kind 2 shows a toast on the FeedbackActivity held in holder.value. It does nothing
				// once that activity is finishing or destroyed, because it can no longer show UI.
				ObjectHolder holder = (ObjectHolder) target;
				ErrorType errorType = (ErrorType) argument;
				String detail = (String) extra;
				FeedbackActivity activity = (FeedbackActivity) holder.value;
				if (activity.isFinishing() || activity.isDestroyed()) {
					return;
				}

				activity.setSubmitting(false);

				String feedback;
				// A non-blank detail wins over the generic hint and is trimmed, so "  busy " shows
				// "busy".
				if (detail != null && !detail.trim().isEmpty()) {
					feedback = detail.trim();
				} else {
					if (errorType == null) {
						errorType = ErrorType.UNKNOWN;
					}

					// The mapping goes by ordinal, so it depends on ErrorType's declaration order;
					// ordinal 4 and ordinals above 6 get the unknown hint.
					feedback = switch (errorType.ordinal()) {
						case 0:
							yield activity.getString(R.string.feedback_hint_network);
						case 1:
							yield activity.getString(R.string.feedback_hint_timeout);
						case 2:
							yield activity.getString(R.string.feedback_hint_server);
						case 3:
							yield activity.getString(R.string.feedback_hint_rate_limit);
						case 5:
						case 6:
							yield activity.getString(R.string.feedback_hint_param);
						default:
							yield activity.getString(R.string.feedback_hint_unknown);
					};
				}

				Toast.makeText(activity, feedback, Toast.LENGTH_SHORT).show();
				return;
			}

			case 3: {
				TranslationRepository repository = (TranslationRepository) target;
				Call call = (Call) argument;
				TranslateJob job = (TranslateJob) extra;

				// The repository's pending slot holds the in-flight call; kind 3 runs the translation
				// call for the job.
				AtomicReference currentCall = repository.pending;

				try {
					Response response = call.execute();

					// 响应返回时请求已取消
					if (call.isCanceled()) {
						// The job gets a DeferredTask of kind 5 on the main executor instead of a
						// result or an error.
						TranslationRepository.mainExecutor().execute(new DeferredTask(5, job));
						return;
					}

					if (response.isSuccessful()) {
						TranslateResponse body = (TranslateResponse) response.body();
						if (body == null) {
                     // An empty body maps to EMPTY_RESULT here, whereas kind 1 uses SERVER.
                     TranslationRepository.deliverError(job, ErrorType.EMPTY_RESULT, null);
						} else if (body.isSuccess()) {
							TranslationRepository.mainExecutor().execute(new BundledTask(job, 6, body));
						} else {
							ErrorType error = ErrorMapper.mapBusinessCode(body.getCode());
                     TranslationRepository.deliverError(job, error, body.getMessage());
						}
					} else {
						ErrorType error = ErrorMapper.mapHttpCode(response.code());
						TranslationRepository.deliverError(job, error, null);
					}
				} catch (IOException ioException) {
					// An IOException after cancellation takes the same cancel path, so a cancel is
					// not reported as a network failure.
					if (call.isCanceled()) {
						TranslationRepository.mainExecutor().execute(new DeferredTask(5, job));
					} else {
						ErrorType error = ErrorMapper.mapThrowable(ioException);
                  TranslationRepository.deliverError(job, error, null);
					}
				} catch (RuntimeException e) {
					TranslationRepository.deliverError(job, ErrorType.UNKNOWN, null);
				} finally {
					// Clear the current call only while it is still this one
					while (!currentCall.compareAndSet(call, null)) {
						if (currentCall.get() != call) {
							break;
						}
					}
				}
				return;
			}

			case 4: {
				TranslateJob job = (TranslateJob) target;
				ErrorType error = (ErrorType) argument;
				String message = (String) extra;
				// Kind 4 publishes an error state for the job's text on its owning view model.
				TranslateViewModel viewModel = job.owner;
				if (StringUtils.isBlank(message)) {
					// A blank message is replaced by the error type's own message resource.
					message = viewModel.getAppContext().getString(error.messageRes);
				}

				viewModel.uiState.setValue(TranslationResult.forError(job.text, error, message));
				return;
			}

			case 5: {
				TranslationRepository holder = (TranslationRepository) target;
				Callback callback = (Callback) argument;
				Response response = (Response) extra;
				// Kind 5 delivers the response, but reports an IOException "Canceled" instead if
				// the underlying call was canceled meanwhile.
				Call call = (Call) holder.pending;
				if (call.isCanceled()) {
					callback.onFailure(call, new IOException("Canceled"));
				} else {
					callback.onResponse(call, response);
				}
				return;
			}

			case 6: {
				TranslationRepository holder = (TranslationRepository) target;
				Callback callback = (Callback) argument;
				Throwable error = (Throwable) extra;
				// Kind 6 forwards a failure together with the call held in holder.pending.
				callback.onFailure((Call) holder.pending, error);
				return;
			}

			case 7: {
				// Kind 7 downsamples, rotates and saves a chosen image as JPEG, then posts a
				// HistoryUpdateTask carrying the saved flag.
				ProfileActivity activity = (ProfileActivity) target;
				Uri imageUri = (Uri) argument;
				File targetFile = (File) extra;
				Bitmap bitmap = null;

				try {
					BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
					// The first pass reads only the dimensions; the stream is reopened because
					// decoding consumed it.
					boundsOptions.inJustDecodeBounds = true;
					InputStream input = activity.getContentResolver().openInputStream(imageUri);
					if (input != null) {
						BitmapFactory.decodeStream(input, null, boundsOptions);
						input.close();
						BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
						int inSampleSize = 1;
						int size = Math.max(boundsOptions.outWidth, boundsOptions.outHeight);
						// Doubles the sample size until the longest side fits within 1024 pixels:
						// 4000 gives 4000, 2000, then 1000, so inSampleSize is 4.
						while (size / inSampleSize > 1024) {
							inSampleSize *= 2;
						}

						sampleOptions.inSampleSize = inSampleSize;
						input = activity.getContentResolver().openInputStream(imageUri);
						if (input != null) {
							try {
								Bitmap sampled = BitmapFactory.decodeStream(input, null, sampleOptions);
								bitmap = sampled != null ? StringUtils.normalizeBitmap(sampled) : null;
							} finally {
								input.close();
							}
						}
					}
				} catch (IOException | SecurityException | OutOfMemoryError ignored) {
				}

				boolean saved = false;
				if (bitmap != null) {
					InputStream input = null;
					// The EXIF data comes from a third stream; the default means no rotation when the
					// tag is missing or unreadable.
					int orientation = ExifInterface.ORIENTATION_NORMAL;
					try {
						input = activity.getContentResolver().openInputStream(imageUri);
						if (input != null) {
							ExifInterface exif = new ExifInterface(input);
							orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
						}
					} catch (IOException | SecurityException ignored) {
					} finally {
						if (input != null) {
							try {
								input.close();
							} catch (IOException ignored) {
							}
						}
					}

					// Any other orientation leaves the image as it is.
					int degrees = switch (orientation) {
						case ExifInterface.ORIENTATION_ROTATE_180 -> 180;
						case ExifInterface.ORIENTATION_ROTATE_90 -> 90;
						case ExifInterface.ORIENTATION_ROTATE_270 -> 270;
						default -> 0;
					};
					if (degrees != 0) {
						Matrix matrix = new Matrix();
						matrix.postRotate(degrees);
						Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
								bitmap.getHeight(), matrix, true);
						// createBitmap may return the same instance, so the source is recycled
						// only when a new bitmap was made.
						if (rotated != bitmap) {
							bitmap.recycle();
						}

						bitmap = rotated;
					}

					// Writing to a sibling .tmp file and then renaming it keeps a half-written
					// JPEG from replacing the target.
					File tempFile = new File(targetFile.getAbsolutePath() + ".tmp");
					FileOutputStream fos = null;

					try {
						fos = new FileOutputStream(tempFile);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
						fos.flush();
						fos.close();
						fos = null;
						// An existing target is deleted first; if that deletion fails, no rename
						// is tried and saved stays false.
						if (!targetFile.exists() || targetFile.delete()) {
							saved = tempFile.renameTo(targetFile);
						}
					} catch (IOException ignored) {
					} finally {
						if (fos != null) {
							try {
								fos.close();
							} catch (IOException ignored) {
							}
						}

						// Removes the temp file whenever no target exists after the attempt.
						if (tempFile.exists() && !targetFile.exists()) {
							tempFile.delete();
						}

						// Every path past decoding frees the bitmap here.
						if (!bitmap.isRecycled()) {
							bitmap.recycle();
						}
					}
				}

				TranslationRepository.mainExecutor().execute(new HistoryUpdateTask(activity, saved, targetFile));
				return;
			}

			case 8: {
				EmojiInitializer initializer = (EmojiInitializer) target;
				EmojiFontCallback fontCallback = (EmojiFontCallback) argument;
				ThreadPoolExecutor executor = (ThreadPoolExecutor) extra;

				try {
					// Kind 8 hands the executor to the metadata loader under its lock before
					// loading. Any throwable, including a missing font provider, goes to onFailed
					// and shuts the executor down.
					Context context = (Context) initializer.context;
					FontResult value = EmojiFontProvider.fromContext(context);
					if (value != null) {
						EmojiMetadataLoader loader = (EmojiMetadataLoader) value.loader;
						synchronized (loader.lock) {
							loader.executor = executor;
						}
						((EmojiLoader) value.loader).load(new EmojiLoaderCallback(fontCallback, executor));
					} else {
						throw new RuntimeException("EmojiCompat font provider not available on this device.");
					}
				} catch (Throwable throwable) {
					fontCallback.onFailed(throwable);
					executor.shutdown();
				}

				return;
			}

			default: {
				ViewGroup container = (ViewGroup) target;
				View view = (View) argument;
				ViewTransitionTask transitionTask = (ViewTransitionTask) extra;
				// The default kind finishes the view's pending transition in its container, then
				// notifies the transition's controller.
				container.endViewTransition(view);
				((TransitionController) transitionTask.info.controller).onTransitionEnd(transitionTask);
			}
		}
	}
}
