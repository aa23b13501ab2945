/*
 * A small player UI for the Android PlayerView. It talks to the player through the "Android"
 * bridge object (PlayerUiJavaScriptInterface) and receives the player's events through
 * fireEvent(name, data), which the view calls with the event name (for example "onPaused") and
 * the event's URL-encoded JSON.
 */
(function () {
  var bridge = window.Android;
  var seeking = false;
  var handlers = {};
  var customMessageListeners = {};

  function $(id) {
    return document.getElementById(id);
  }

  function formatTime(seconds) {
    if (!isFinite(seconds) || seconds < 0) {
      seconds = 0;
    }
    seconds = Math.floor(seconds);
    var s = seconds % 60;
    return Math.floor(seconds / 60) + ':' + (s < 10 ? '0' : '') + s;
  }

  function updatePlayPause() {
    $('bmp-playpause').textContent = bridge.isPlaying() ? 'Pause' : 'Play';
  }

  function updateDuration() {
    var live = bridge.isLive();
    var duration = bridge.getDuration();
    $('bmp-seekbar').disabled = live;
    $('bmp-seekbar').max = live || !isFinite(duration) ? 0 : duration;
    $('bmp-duration').textContent = live ? 'Live' : formatTime(duration);
  }

  function updateTime(time) {
    $('bmp-time').textContent = formatTime(time);
    if (!seeking) {
      $('bmp-seekbar').value = time;
    }
  }

  function updateFullscreen() {
    $('bmp-fullscreen').textContent = bridge.isFullscreen() ? 'Exit fullscreen' : 'Fullscreen';
  }

  handlers.onPlay = handlers.onPlaying = handlers.onPaused = handlers.onPlaybackFinished = updatePlayPause;
  handlers.onReady = handlers.onSourceLoaded = handlers.onPlaylistTransition = function () {
    updateDuration();
    updatePlayPause();
  };
  handlers.onSourceUnloaded = function () {
    updateDuration();
    updateTime(0);
    updatePlayPause();
  };
  handlers.onTimeChanged = function (event) {
    updateTime(event.time);
  };
  handlers.onSeeked = function () {
    seeking = false;
    updateTime(bridge.getCurrentTime());
  };
  handlers.onFullscreenEnter = handlers.onFullscreenExit = updateFullscreen;
  handlers.onFullscreenEnabled = function () {
    $('bmp-fullscreen').hidden = false;
  };
  handlers.onFullscreenDisabled = function () {
    $('bmp-fullscreen').hidden = true;
  };

  window.fireEvent = function (name, data) {
    var handler = handlers[name];
    if (handler) {
      handler(data ? JSON.parse(decodeURIComponent(data)) : {});
    }
  };

  // Reports the heights of the controls at the top (none) and at the bottom (the control bar) in
  // device pixels, so the view knows which touches belong to the UI.
  window.requestUiSizes = function () {
    var rect = $('bmp-ui').getBoundingClientRect();
    var ratio = window.devicePixelRatio || 1;
    bridge.setUiSizes(0, (window.innerHeight - rect.top) * ratio);
  };

  // Receives the messages the app sends through its CustomMessageHandler.
  window.bitmovin = window.bitmovin || {};
  window.bitmovin.customMessageHandler = {
    on: function (name, callback) {
      customMessageListeners[name] = callback;
    },
    triggerMessage: function (name, data) {
      if (customMessageListeners[name]) {
        customMessageListeners[name](data);
      }
    }
  };

  document.addEventListener('DOMContentLoaded', function () {
    $('bmp-playpause').addEventListener('click', function () {
      if (bridge.isPlaying()) {
        bridge.pause();
      } else {
        bridge.play();
      }
    });
    $('bmp-seekbar').addEventListener('input', function () {
      seeking = true;
      $('bmp-time').textContent = formatTime(Number(this.value));
    });
    $('bmp-seekbar').addEventListener('change', function () {
      bridge.seek(Number(this.value));
    });
    $('bmp-fullscreen').addEventListener('click', function () {
      if (bridge.isFullscreen()) {
        bridge.exitFullscreen();
      } else {
        bridge.enterFullscreen();
      }
    });
    updateDuration();
    updateTime(bridge.getCurrentTime());
    updatePlayPause();
    updateFullscreen();
    bridge.uiReady();
  });
})();
